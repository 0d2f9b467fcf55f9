/*
 * Turns JSON comment responses into comment beans with their account data, for display and for
 * storage. parseComment and parseCommentPlain each map one comment object and apply the same user
 * rules. parseCommentBeanForDb and parseCommentItem each read a whole response, stop on a non-zero
 * "code", and pass each element of its "list" array through one of those two, leaving out any
 * comment they reject. The storage variant also converts content charset, packs the list through
 * CommentDataCodec and derives book and chapter ids from an underscore-split topic id. No state is
 * kept between calls.
 */
package com.ixneren.reader.util;

import android.text.TextUtils;

import com.ixneren.dbservice.entity.AccountData;
import com.ixneren.dbservice.entity.comment.CommentBean;
import com.ixneren.dbservice.entity.comment.CommentBeanForDB;
import com.ixneren.dbservice.entity.comment.CommentItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentParser {

    /**
     * Returns null for a null object, for a commentId that is not a number, or for an embedded
     * user whose id is zero or negative; otherwise a bean is returned even when fields are absent.
     * With isEncoded true the content goes through convertCharset before it is stored.
     */
    public static CommentBean parseComment(JSONObject commentJson, boolean isEncoded) {
        CommentBean item = null ;
        if (null != commentJson) {
            item = new CommentBean();

            // 评论id
            String commentId = JsonUtils.getString(commentJson, "commentId");
            // A missing or empty commentId becomes 0; a non-numeric one gives null.
            if (!TextUtils.isEmpty(commentId)) {
                try {
                    item.setCommentId(Long.valueOf(commentId));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return null;
                }
            } else {
                item.setCommentId(0L);
            }

            // 话题
            item.setTopicId(JsonUtils.getString(commentJson, "topicId"));
            // 内容
            String content = JsonUtils.getString(commentJson, "content");
            if (isEncoded) {
                // A charset failure is only printed, and the unconverted content is stored
                // instead.
                try {
                    content = convertCharset(content, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            item.setContent(content);
            // 创建时间
            item.setCreateTime(JsonUtils.getString(commentJson, "createTime"));
            item.setThumbupCount(JsonUtils.getInt(commentJson, "thumbupCount"));
            item.setThumbupStatus(JsonUtils.getInt(commentJson, "thumbupStatus"));
            item.setStatus(JsonUtils.getInt(commentJson, "status"));

            // Only arrays of one to nine entries are copied; an absent, empty or longer array
            // leaves the bean with an empty list rather than null.
            JSONArray imgJSONArray = JsonUtils.getJSONArray(commentJson, "imgUrls");
            List<String> stringList = new ArrayList<String>();
            if (null != imgJSONArray && imgJSONArray.length() > 0 && imgJSONArray.length() <= 9) {
                stringList.clear();
                for (int i = 0; i < imgJSONArray.length(); i++) {
                    try {
                        stringList.add(i, imgJSONArray.getJSONObject(i).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            item.setImgUrls(stringList);

            AccountData accountData = new AccountData();
            JSONObject accountJson = null;
            // The user arrives as a string field and is parsed into its own JSONObject here. If
            // that text is not valid JSON the exception is printed and the comment keeps the
            // AccountData as filled so far; an empty user string gives an AccountData with nothing
            // set.
            String jsonStrUser = JsonUtils.getString(commentJson, "user");

            if (!TextUtils.isEmpty(jsonStrUser)) {
                try {
                    accountJson = new JSONObject(jsonStrUser);

                    int id = JsonUtils.getInt(accountJson, "id");
                    // A non-positive user id discards the whole comment, not just the user, so the
                    // list parsers drop it.
                    if (id <= 0) {
                        return null;
                    }
                    accountData.setId(id);
                    accountData.setSex(JsonUtils.getInt(accountJson, "sex"));
                    accountData.setStatus(JsonUtils.getInt(accountJson, "status"));
                    accountData.setIsVip(JsonUtils.getInt(accountJson, "isVip"));
                    accountData.setLoginNum(JsonUtils.getInt(accountJson, "loginNum"));
                    accountData.setIntegral(JsonUtils.getInt(accountJson, "integral"));
                    accountData.setIsBind(JsonUtils.getInt(accountJson, "isBind"));
                    accountData.setShieldAd(JsonUtils.getInt(accountJson, "shieldAd"));
                    accountData.setInteDouble(JsonUtils.getInt(accountJson, "inteDouble"));
                    accountData.setChargeVipDate(JsonUtils.getLong(accountJson, "chargeVipDate"));

                    accountData.setBirthday(JsonUtils.getString(accountJson, "birthday"));
                    accountData.setCreateTime(JsonUtils.getString(accountJson, "createTime"));
                    accountData.setLastLoginTime(JsonUtils.getString(accountJson, "lastLoginTime"));
                    accountData.setLogo(JsonUtils.getString(accountJson, "logo"));
                    accountData.setName(JsonUtils.getString(accountJson, "name"));
                    accountData.setNickName(JsonUtils.getString(accountJson, "nickName"));
                    accountData.setTel(JsonUtils.getString(accountJson, "tel"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            item.setUser(accountData);
        }

        return item;

    }

    /**
     * Returns null when the text is empty or not JSON, when code is not 0, when the list is empty
     * and either count is 0 or defaultTopicId is empty, and when the list has entries but no topic
     * id is found. Otherwise the bean carries count, showStatus, code and message plus the parsed
     * comments or an empty list. showStatus comes from the nested "data" object, while count and
     * list sit at the top level.
     */
    public static CommentBeanForDB parseCommentBeanForDb(String commentsString, String defaultTopicId) {
        CommentBeanForDB commentBeanForDb = null;
        if (!TextUtils.isEmpty(commentsString)) {
            try {
                JSONObject jsonObj = new JSONObject(commentsString);
                // 状态
                int code = JsonUtils.getInt(jsonObj, "code");
                if (code != 0) {
                    return commentBeanForDb;
                }

                commentBeanForDb = new CommentBeanForDB();
                // 消息
                String message = JsonUtils.getString(jsonObj, "message");
                // 显示状态
                int showStatus = JsonUtils.getInt(JsonUtils.getJSONObject(jsonObj, "data"), "showStatus");
                // 总条数
                int count = JsonUtils.getInt(jsonObj, "count");
                // 评论列表
                JSONArray jsonArray = JsonUtils.getJSONArray(jsonObj, "list");

                // An empty list with a non-zero count still yields a bean, but only when
                // defaultTopicId is given. The bean created above is replaced by a fresh one here.
                if ((null == jsonArray || 0 == jsonArray.length()) && count != 0) {
                    commentBeanForDb = new CommentBeanForDB();
                    // 总条数
                    commentBeanForDb.setCommentBeanList(new ArrayList<CommentBean>());
                    commentBeanForDb.setCount(count);
                    // 列表为空时用 topicId_bookId_chapterId 填充
                    String bookId = "";
                    String chapterId = "";
                    if (!TextUtils.isEmpty(defaultTopicId)) {
                        // Example: "t_123_45" splits into three parts, giving bookId "123",
                        // chapterId "45" and id Long.valueOf("12345") = 12345. "t_123" gives
                        // bookId "123" and id 0, and any other part count leaves id 0 with no book
                        // or chapter. The first part is never read.
                        String[] topicArr = defaultTopicId.split("_");
                        commentBeanForDb.setId(0L);
                        if (2 == topicArr.length) {
                            bookId = topicArr[1];
                            commentBeanForDb.setBookId(bookId);
                        } else if (3 == topicArr.length) {
                            bookId = topicArr[1];
                            chapterId = topicArr[2];
                            commentBeanForDb.setBookId(bookId);
                            commentBeanForDb.setChapterId(chapterId);
                            commentBeanForDb.setId(Long.valueOf(bookId + chapterId));
                        }
                        commentBeanForDb.setCount(count);
                        commentBeanForDb.setShowStatus(showStatus);
                        commentBeanForDb.setCount(count);
                        commentBeanForDb.setCode(code);
                        commentBeanForDb.setMessage(message);

                        return commentBeanForDb;
                    }
                }

                if (null != jsonArray && jsonArray.length() > 0) {
                    List<CommentBean> commentBeanList = new ArrayList<CommentBean>();

                    String bookId = "";
                    String topicId = defaultTopicId;
                    String chapterId = "";
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Content is charset-converted here (isEncoded true) and rejected comments
                        // are skipped. A non-empty topicId on a comment replaces defaultTopicId,
                        // so the last such comment decides the topic used for the ids below.
                        CommentBean commentBean = parseComment(jsonArray.getJSONObject(i), true);
                        if (null != commentBean) {
                            if (!TextUtils.isEmpty(commentBean.getTopicId())) {
                                topicId = commentBean.getTopicId();
                            }
                            commentBeanList.add(commentBean);
                        }
                    }

                    // The packed string is stored next to the list itself, so the bean holds both
                    // forms of the same comments.
                    String un_encode_data = com.ixneren.readerapi.comment.CommentDataCodec.encode(commentBeanList);
                    commentBeanForDb.setData(un_encode_data);
                    commentBeanForDb.setCommentBeanList(commentBeanList);

                    // Same id derivation as the empty-list branch. If the topic id is empty here,
                    // the parsed list is dropped and the method returns null.
                    if (!TextUtils.isEmpty(topicId)) {
                        String[] topicArr = topicId.split("_");
                        commentBeanForDb.setId(0L);
                        if (2 == topicArr.length) {
                            bookId = topicArr[1];
                            commentBeanForDb.setBookId(bookId);
                        } else if (3 == topicArr.length) {
                            bookId = topicArr[1];
                            chapterId = topicArr[2];
                            commentBeanForDb.setBookId(bookId);
                            commentBeanForDb.setChapterId(chapterId);
                            commentBeanForDb.setId(Long.valueOf(bookId + chapterId));
                        }
                        commentBeanForDb.setCount(count);
                        commentBeanForDb.setShowStatus(showStatus);
                        commentBeanForDb.setCount(count);
                        commentBeanForDb.setCode(code);
                        commentBeanForDb.setMessage(message);

                        return commentBeanForDb;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;

    }

    /**
     * Same field mapping as parseComment without the content charset conversion, plus top and
     * essence. commentId must be present and numeric; there is no fallback to 0, and null is returned.
     */
    public static CommentBean parseCommentPlain(JSONObject obj) {

        CommentBean item = null;

        if (null != obj) {

            item = new CommentBean();

            try {
                item.setCommentId(Long.valueOf(JsonUtils.getString(obj, "commentId")));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return null;
            }
            item.setTopicId(JsonUtils.getString(obj, "topicId"));
            // Only this variant reads top and essence; parseComment leaves them unset.
            item.setTop(JsonUtils.getInt(obj, "top"));
            item.setEssence(JsonUtils.getInt(obj, "essence"));
            try {
                String content = JsonUtils.getString(obj, "content");
                item.setContent(content);
            } catch (Exception e) {
                e.printStackTrace();
            }
            item.setCreateTime(JsonUtils.getString(obj, "createTime"));

            // 点赞数
            item.setThumbupCount(JsonUtils.getInt(obj, "thumbupCount"));
            // 点赞状态
            item.setThumbupStatus(JsonUtils.getInt(obj, "thumbupStatus"));
            // 审核状态
            item.setStatus(JsonUtils.getInt(obj, "status"));

            // 把图片url 转成list
            JSONArray imgJSONArray = JsonUtils.getJSONArray(obj, "imgUrls");
            List<String> stringList = new ArrayList<String>();
            if (null != imgJSONArray && imgJSONArray.length() > 0 && imgJSONArray.length() <= 9) {
                stringList.clear();
                for (int i = 0; i < imgJSONArray.length(); i++) {
                    try {
                        stringList.add(i, imgJSONArray.getJSONObject(i).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            item.setImgUrls(stringList);

            AccountData ad = new AccountData();
            JSONObject accountJson = null;
            String jsonStrUser = JsonUtils.getString(obj, "user");
            if (!TextUtils.isEmpty(jsonStrUser)) {
                try {
                    accountJson = new JSONObject(jsonStrUser);

                    int id = JsonUtils.getInt(accountJson, "id");
                    // As in parseComment, a non-positive user id rejects the comment, and a
                    // malformed user string leaves a partly filled AccountData.
                    if (id <= 0) {
                        return null;
                    }
                    ad.setId(id);
                    ad.setSex(JsonUtils.getInt(accountJson, "sex"));
                    ad.setStatus(JsonUtils.getInt(accountJson, "status"));
                    ad.setIsVip(JsonUtils.getInt(accountJson, "isVip"));
                    ad.setLoginNum(JsonUtils.getInt(accountJson, "loginNum"));
                    ad.setIntegral(JsonUtils.getInt(accountJson, "integral"));
                    ad.setIsBind(JsonUtils.getInt(accountJson, "isBind"));
                    ad.setShieldAd(JsonUtils.getInt(accountJson, "shieldAd"));
                    ad.setInteDouble(JsonUtils.getInt(accountJson, "inteDouble"));
                    ad.setChargeVipDate(JsonUtils.getLong(accountJson, "chargeVipDate"));

                    ad.setBirthday(JsonUtils.getString(accountJson, "birthday"));
                    ad.setCreateTime(JsonUtils.getString(accountJson, "createTime"));
                    ad.setLastLoginTime(JsonUtils.getString(accountJson, "lastLoginTime"));
                    ad.setLogo(JsonUtils.getString(accountJson, "logo"));
                    ad.setName(JsonUtils.getString(accountJson, "name"));
                    ad.setNickName(JsonUtils.getString(accountJson, "nickName"));
                    ad.setTel(JsonUtils.getString(accountJson, "tel"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            item.setUser(ad);
        }

        return item;
    }

    /**
     * Returns null for empty input, malformed JSON or a non-zero code. Comments go through
     * parseCommentPlain, so content is taken without conversion and top and essence are kept;
     * rejected comments are skipped. With an absent or empty list setData is never called, but
     * showStatus, count, code and message are still set. No topic or id handling happens here.
     */
    public static CommentItem parseCommentItem(String commentsString) {
        List<CommentBean> commentBeanList = new ArrayList<CommentBean>();
        if (!TextUtils.isEmpty(commentsString)) {
            CommentItem commentItem = new CommentItem();
            try {
                JSONObject jsonObj = new JSONObject(commentsString);
                // 状态
                int code = JsonUtils.getInt(jsonObj, "code");
                if (code != 0) {
                    return null;
                }

                // 消息
                String message = JsonUtils.getString(jsonObj, "message");
                // 显示状态
                int showStatus = JsonUtils.getInt(JsonUtils.getJSONObject(jsonObj, "data"), "showStatus");
                // 总条数
                int count = JsonUtils.getInt(jsonObj, "count");
                // 评论列表
                JSONArray jsonArray = JsonUtils.getJSONArray(jsonObj, "list");

                if (null != jsonArray && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        CommentBean commentBean = parseCommentPlain(jsonArray.getJSONObject(i));
                        if (null != commentBean) {
                            commentBeanList.add(commentBean);
                        }
                    }
                    commentItem.setData(commentBeanList);
                }

                commentItem.setShowStatus(showStatus);
                commentItem.setCount(count);
                commentItem.setCode(code);
                commentItem.setMessage(message);

            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return commentItem;
        }
        return null;
    }

    /**
     * Encodes the string with the platform default charset and decodes those bytes as
     * destCharsetStr; a null source returns null. An unknown charset name throws
     * UnsupportedEncodingException, which parseComment catches.
     */
    public static String convertCharset(String srcCharsetStr, String destCharsetStr)
            throws UnsupportedEncodingException {
        String s = null;
        if (srcCharsetStr != null) {
            byte[] bs = srcCharsetStr.getBytes();
            s = new String(bs, destCharsetStr);
        }
        return s;
    }

}
