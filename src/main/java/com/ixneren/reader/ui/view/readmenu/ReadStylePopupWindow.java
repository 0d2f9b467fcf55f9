/*
 * Builds and drives the reading-style popup, which has font size steppers with a reset button, a
 * radio group of four line-spacing choices and five wallpaper buttons. Each user action writes the
 * new value into the shared ReadSettings singleton, records a statistics event, dispatches a
 * Message through MessageCenter and notifies the ReadMenuCallback so the reader can re-lay out or
 * repaint. After any change, and before the popup is shown, the private update methods read
 * ReadSettings back to set the checked line space, the selected wallpaper, the reset button state
 * and the day or night colours. Views must be bound by initViews, from the constructor, before any
 * of these methods run.
 */
package com.ixneren.reader.ui.view.readmenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixneren.reader.ui.config.LineSpaceConfig;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ReadSettings;
import com.ixneren.reader.ui.util.StatisticsManager;
import com.ixneren.reader.util.MessageCenter;
import com.mianfei.book.R;

public class ReadStylePopupWindow extends ReadMenuBasePopupWindow implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private RadioGroup lineSpaceGroup;
    private TextView decreaseFontButton, increaseFontButton, fontSizeText, fontSizeDefaultButton;
    private RadioButton lineSpace1Button, lineSpace2Button, lineSpace3Button, lineSpace4Button;
    private LinearLayout styleLayout;
    private View shadowView, leftShadowView, mainTopMaskView;
    private TextView lineSpaceLabel, styleLabel, fontSizeLabel;
    private ImageButton classicButton, nostalgiaButton, peachblossomButton, quietButton, comfortButton;
    private ReadSettings readConfig = null;
    /**
     * Receives onWallpaperChanged and onTextLayoutChanged; font and line-space changes null-check
     * it, but the wallpaper path calls it directly.
     */
    private ReadMenuCallback listener;
    /**
     * Starting value only; the constructor replaces it with the read_para_textsize pixel
     * dimension, which is the size the reset button restores and the base changeFontSize scales
     * against.
     */
    private int defaultFontSize = 47;

    public ReadStylePopupWindow(Context context, ReadMenuCallback listener) {
        super(context);
        this.listener = listener;
        readConfig = ReadSettings.getInstance();
        defaultFontSize = GlobalApp.getInstance().getResources().getDimensionPixelSize(R.dimen.read_para_textsize);
        // Runs last because it reads readConfig, and the font size comparisons later use
        // defaultFontSize.
        initViews();
    }

    public void initViews() {
        // Inflated with a null parent, so root layout params from the XML are not applied; the
        // popup takes this view as its whole content.
        ViewGroup v = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pop_read_style_menu, null);
        setContentView(v);
        lineSpaceGroup = (RadioGroup) findView(R.id.rg_linespace);
        decreaseFontButton = (TextView) findView(R.id.btn_decrease);
        increaseFontButton = (TextView) findView(R.id.btn_increase);
        fontSizeText = (TextView) findView(R.id.tv_font_size);

        lineSpace1Button = (RadioButton) findView(R.id.rb_line_space1);
        lineSpace2Button = (RadioButton) findView(R.id.rb_line_space2);
        lineSpace3Button = (RadioButton) findView(R.id.rb_line_space3);
        lineSpace4Button = (RadioButton) findView(R.id.rb_line_space4);
        styleLayout = (LinearLayout) findView(R.id.ll_read_style);
        lineSpaceLabel = (TextView) findView(R.id.tv_line_space_label);
        styleLabel = (TextView) findView(R.id.tv_style_label);
        fontSizeLabel = (TextView) findView(R.id.tv_font_size_label);
        fontSizeDefaultButton = (TextView) findView(R.id.btn_font_size_default);
        mainTopMaskView = findView(R.id.menu_main_top_mask);

        classicButton = (ImageButton) findView(R.id.btn_classic);
        nostalgiaButton = (ImageButton) findView(R.id.btn_nostalgia);
        peachblossomButton = (ImageButton) findView(R.id.btn_peachblossom);
        quietButton = (ImageButton) findView(R.id.btn_quiet);
        comfortButton = (ImageButton) findView(R.id.btn_comfort);

        classicButton.setOnClickListener(this);
        nostalgiaButton.setOnClickListener(this);
        fontSizeDefaultButton.setOnClickListener(this);
        peachblossomButton.setOnClickListener(this);
        quietButton.setOnClickListener(this);
        comfortButton.setOnClickListener(this);

        shadowView = findView(R.id.v_style_shadow);
        leftShadowView = findView(R.id.v_style_left_shadow);

        lineSpaceGroup.setOnCheckedChangeListener(this);
        increaseFontButton.setOnClickListener(this);
        decreaseFontButton.setOnClickListener(this);


        // The size label is set once here; later it changes only when changeFontSize accepts a new
        // size.
        fontSizeText.setText(readConfig.getFontSize() + "");
        // Passing 0 for both specs means MeasureSpec.UNSPECIFIED, so the panel reports its natural
        // content height even before it is attached to a window.
        styleLayout.measure(0, 0);
        int layoutHeight = styleLayout.getMeasuredHeight();
        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) mainTopMaskView.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
        }
        // Gives the top mask the same height as the style panel, so the two stay the same height
        // without a layout pass.
        params.height = layoutHeight;
        mainTopMaskView.setLayoutParams(params);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // The steppers move the size by one unit; if the result falls outside the min/max
            // dimensions, changeFontSize does nothing, but the reset button state is still
            // refreshed and the event still recorded.
            case R.id.btn_decrease:
                changeFontSize(-1);
                updateDefaultButtonState(readConfig.getFontSize());
                StatisticsManager.getInstance().recordEvent("2004", "4-122");
                break;
            case R.id.btn_increase:
                changeFontSize(1);
                updateDefaultButtonState(readConfig.getFontSize());
                StatisticsManager.getInstance().recordEvent("2004", "4-123");
                break;
            case R.id.btn_font_size_default:
                // The offset is the distance back to the default, so tempSize becomes
                // defaultFontSize: with current 52 and default 48 the offset is -(52 - 48) = -4,
                // and 52 + -4 = 48.
                changeFontSize(-(readConfig.getFontSize() - defaultFontSize));
                updateDefaultButtonState(readConfig.getFontSize());
                StatisticsManager.getInstance().recordEvent("2004", "4-124");
                break;

            case R.id.btn_classic:
                applyWallpaper("READWALLPAPER_DEFAULT");
                StatisticsManager.getInstance().recordEvent("2004", "4-129");
                break;
            case R.id.btn_nostalgia:
                applyWallpaper("READWALLPAPER_HUANG");
                StatisticsManager.getInstance().recordEvent("2004", "4-130");
                break;
            case R.id.btn_comfort:
                applyWallpaper("READWALLPAPER_LVSE");
                StatisticsManager.getInstance().recordEvent("2004", "4-133");
                break;
            case R.id.btn_peachblossom:
                applyWallpaper("READWALLPAPER_FENSE");
                StatisticsManager.getInstance().recordEvent("2004", "4-131");
                break;
            case R.id.btn_quiet:
                applyWallpaper("READWALLPAPER_LANSE");
                StatisticsManager.getInstance().recordEvent("2004", "4-132");
                break;

            default:
                break;
        }
    }

    /**
     * Saves the chosen wallpaper key, then re-syncs the whole menu, because updateLineSpaceButtons
     * also applies the day or night colours and the reset button colour depends on the mode. Only
     * then are the listener and message code 1284, with the key as obj, sent out, so receivers
     * read the already-saved theme.
     */
    private void applyWallpaper(String paperName) {
        readConfig.setScreenStatus(true);
        readConfig.saveReadTheme(paperName);
        updateWallpaperSelection();
        updateLineSpaceButtons();
        updateDefaultButtonState(readConfig.getFontSize());
        refreshMenuStyle(Boolean.valueOf(true));

        listener.onWallpaperChanged();
        Message msg = Message.obtain(null, 1284);
        msg.obj = paperName;
        MessageCenter.dispatch(msg);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if (i == R.id.rb_line_space1) {
            ReadSettings.setLineSpace(8);
            StatisticsManager.getInstance().recordEvent("2004", "4-125");
        } else if (i == R.id.rb_line_space2) {
            ReadSettings.setLineSpace(14);
            StatisticsManager.getInstance().recordEvent("2004", "4-126");
        } else if (i == R.id.rb_line_space3) {
            ReadSettings.setLineSpace(18);
            StatisticsManager.getInstance().recordEvent("2004", "4-127");
        } else if (i == R.id.rb_line_space4) {
            ReadSettings.setLineSpace(11);
            StatisticsManager.getInstance().recordEvent("2004", "4-128");
        }
        // Reads the value back from ReadSettings instead of using the literal, so the message
        // carries whatever the settings hold after the write.
        notifyLineSpaceChanged(ReadSettings.getLineSpace());
        // updateLineSpaceButtons calls setChecked, and checking a button that is not already
        // checked makes the RadioGroup call this method again.
        updateLineSpaceButtons();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        updateLineSpaceButtons();
        updateWallpaperSelection();
        updateDefaultButtonState(readConfig.getFontSize());
        super.showAtLocation(parent, gravity, x, y);
    }
    /**
     * Does the same re-sync as showAtLocation for a popup that is already visible; the font size
     * label is not updated here.
     */
    public void refresh(){
        updateLineSpaceButtons();
        updateWallpaperSelection();
        updateDefaultButtonState(readConfig.getFontSize());
    }

    /****
     * 修改背景选中框
     */
    private void updateWallpaperSelection() {
        // An empty key and the default key both select the classic button; an unrecognised key
        // leaves all five unselected.
        String currentWallPaper = readConfig.getCurrentWallpaperKey();
        if (currentWallPaper.equals("") || currentWallPaper.equals("READWALLPAPER_DEFAULT")) {
            setWallpaperSelected(true, false, false, false, false);
        } else if (currentWallPaper.equals("READWALLPAPER_HUANG")) {
            setWallpaperSelected(false, true, false, false, false);
        } else if (currentWallPaper.equals("READWALLPAPER_FENSE")) {
            setWallpaperSelected(false, false, true, false, false);
        } else if (currentWallPaper.equals("READWALLPAPER_LANSE")) {
            setWallpaperSelected(false, false, false, true, false);
        } else if (currentWallPaper.equals("READWALLPAPER_LVSE")) {
            setWallpaperSelected(false, false, false, false, true);
        } else {
            setWallpaperSelected(false, false, false, false, false);
        }
    }

    /**
     * Sets all five buttons on every call, so the previous selection is always cleared and at most
     * one is selected.
     */
    private void setWallpaperSelected(boolean classic, boolean nostalgia, boolean peachblossom, boolean quiet, boolean comfort) {
        classicButton.setSelected(classic);
        nostalgiaButton.setSelected(nostalgia);
        peachblossomButton.setSelected(peachblossom);
        quietButton.setSelected(quiet);
        comfortButton.setSelected(comfort);
    }

    /****
     * 修改字体大小默认按钮 选中框
     */
    private void updateDefaultButtonState(int fontSize) {
        // Picks the text colour from two inputs, day or night mode and whether the size differs
        // from the default. The selected state below is true exactly when pressing reset would
        // change the size.
        if (readConfig.isDayMode()) {
            if (fontSize != defaultFontSize) {
                fontSizeDefaultButton.setTextColor(context.getResources().getColor(R.color.orange_font));
            } else {
                fontSizeDefaultButton.setTextColor(context.getResources().getColor(R.color.menu_item_text_color));
            }
        } else {
            if (fontSize != defaultFontSize) {
                fontSizeDefaultButton.setTextColor(context.getResources().getColor(R.color.menu_item_font_size_defalut));
            } else {
                fontSizeDefaultButton.setTextColor(context.getResources().getColor(R.color.menu_title_color_night_555));
            }
        }
        fontSizeDefaultButton.setSelected(fontSize != defaultFontSize);
    }

    /***
     * 修改选中样式
     */
    private void updateLineSpaceButtons() {
        // Despite its name, this method also applies the whole day or night palette to the labels,
        // shadows, panel background and font buttons. The three icon drawables are chosen per
        // mode; the fourth line-space button gets a text colour instead of an icon.
        Drawable icon1, icon2, icon3;
        if (readConfig.isDayMode()) {
            icon1 = GlobalApp.getInstance().getResources().getDrawable(R.drawable.read_menu_style_linespace1_peachblossom_selector);
            icon2 = GlobalApp.getInstance().getResources().getDrawable(R.drawable.read_menu_style_linespace2_peachblossom_selector);
            icon3 = GlobalApp.getInstance().getResources().getDrawable(R.drawable.read_menu_style_linespace3_peachblossom_selector);

            lineSpace1Button.setBackgroundResource(R.drawable.read_menu_style_button_selector);
            lineSpace2Button.setBackgroundResource(R.drawable.read_menu_style_button_selector);
            lineSpace3Button.setBackgroundResource(R.drawable.read_menu_style_button_selector);
            lineSpace4Button.setBackgroundResource(R.drawable.read_menu_style_button_selector);
            lineSpace4Button.setTextColor(context.getResources().getColor(R.color.orange_font));

            shadowView.setBackgroundResource(R.drawable.shape_shadow_white);
            leftShadowView.setBackgroundResource(R.drawable.shape_shadow_left_white);
            styleLayout.setBackgroundResource(R.drawable.white);
            fontSizeLabel.setTextColor(context.getResources().getColor(R.color.menu_item_text_color));
            lineSpaceLabel.setTextColor(context.getResources().getColor(R.color.menu_item_text_color));
            styleLabel.setTextColor(context.getResources().getColor(R.color.menu_item_text_color));

            decreaseFontButton.setTextColor(context.getResources().getColor(R.color.menu_item_text_color));
            increaseFontButton.setTextColor(context.getResources().getColor(R.color.menu_item_text_color));
            fontSizeText.setTextColor(context.getResources().getColor(R.color.menu_item_text_color));
            decreaseFontButton.setBackgroundResource(R.drawable.read_menu_style_font_size_button);
            increaseFontButton.setBackgroundResource(R.drawable.read_menu_style_font_size_button);
        } else {
            icon1 = GlobalApp.getInstance().getResources().getDrawable(R.drawable.read_menu_style_linespace1_peachblossom_selector_night);
            icon2 = GlobalApp.getInstance().getResources().getDrawable(R.drawable.read_menu_style_linespace2_peachblossom_selector_night);
            icon3 = GlobalApp.getInstance().getResources().getDrawable(R.drawable.read_menu_style_linespace3_peachblossom_selector_night);

            lineSpace1Button.setBackgroundResource(R.drawable.read_menu_style_button_selector_night);
            lineSpace2Button.setBackgroundResource(R.drawable.read_menu_style_button_selector_night);
            lineSpace3Button.setBackgroundResource(R.drawable.read_menu_style_button_selector_night);
            lineSpace4Button.setBackgroundResource(R.drawable.read_menu_style_button_selector_night);
            lineSpace4Button.setTextColor(context.getResources().getColor(R.color.menu_item_font_size_defalut));

            shadowView.setBackgroundResource(R.drawable.shape_shadow_night);
            leftShadowView.setBackgroundResource(R.drawable.shape_shadow_left_night);
            styleLayout.setBackgroundResource(R.drawable.menu_bg_91);
            fontSizeLabel.setTextColor(context.getResources().getColor(R.color.menu_title_color_night_555));
            lineSpaceLabel.setTextColor(context.getResources().getColor(R.color.menu_title_color_night_555));
            styleLabel.setTextColor(context.getResources().getColor(R.color.menu_title_color_night_555));

            fontSizeText.setTextColor(context.getResources().getColor(R.color.menu_title_color_night_555));
            decreaseFontButton.setTextColor(context.getResources().getColor(R.color.menu_title_color_night_999));
            increaseFontButton.setTextColor(context.getResources().getColor(R.color.menu_title_color_night_999));
            decreaseFontButton.setBackgroundResource(R.drawable.read_menu_style_font_size_button_night);
            increaseFontButton.setBackgroundResource(R.drawable.read_menu_style_font_size_button_night);
        }
        // The icons sit above the text and use their intrinsic bounds, so no explicit setBounds is
        // needed.
        lineSpace1Button.setCompoundDrawablesWithIntrinsicBounds(null, icon1, null, null);
        lineSpace2Button.setCompoundDrawablesWithIntrinsicBounds(null, icon2, null, null);
        lineSpace3Button.setCompoundDrawablesWithIntrinsicBounds(null, icon3, null, null);


        // Reads from LineSpaceConfig rather than ReadSettings and compares against 8, 20 and 30.
        // Any other value, including those that match none of the three, checks the fourth button.
        int currentLineSpace = LineSpaceConfig.getCurrentLineSpace();
        if (8 == currentLineSpace) {
            lineSpace1Button.setChecked(true);
        } else if (20 == currentLineSpace) {
            lineSpace2Button.setChecked(true);
        } else if (30 == currentLineSpace) {
            lineSpace3Button.setChecked(true);
        } else {
            lineSpace4Button.setChecked(true);
        }
    }

    /***
     * 字体更换
     */
    private void changeFontSize(int offset) {
        // tempSize is compared with pixel dimensions further down, so the stored font size and the
        // offset are treated as pixel values.
        int tempSize = readConfig.getFontSize() + offset;
        // per is the scale of the new size against the base dimension, and it is applied to the
        // subtitle size, row padding and top margin. For example, with a base of 48 and tempSize
        // 60, per is 1.25, so a 12 px default padding becomes 15.
        float per = tempSize / (float) (GlobalApp.getInstance().getResources().getDimensionPixelSize(R.dimen.read_para_textsize));

        int subTitleSize = (int) (per * GlobalApp.getInstance().getResources().getDimensionPixelSize(R.dimen.sub_title_font_size));
        int defaultPadding = GlobalApp.getInstance().getResources().getDimensionPixelSize(R.dimen.read_common_para_row_padding);
        int defaultMargin = GlobalApp.getInstance().getResources().getDimensionPixelSize(R.dimen.read_common_para_top_margin);
        int padding = (int) (defaultPadding * per);
        int margin = (int) (defaultMargin * per);

        //限制行距极限不得超过一定值
        if (padding <= defaultPadding / 1.5f) {
            padding = (int) (defaultPadding / 1.5f);
        } else if (padding > defaultPadding * 2) {
            padding = defaultPadding * 2;
        }
        //限制行距极限不得超过一定值
        if (margin <= defaultMargin / 1.5f) {
            margin = (int) (defaultMargin / 1.5f);
        } else if (margin > defaultMargin * 2) {
            margin = defaultMargin * 2;
        }
        int minSize = GlobalApp.getInstance().getResources().getDimensionPixelSize(R.dimen.read_para_textsize_min);
        int maxSize = GlobalApp.getInstance().getResources().getDimensionPixelSize(R.dimen.read_para_textsize_max);
        // Both ends are inclusive. Outside them, nothing is shown, saved, dispatched or notified,
        // so the label and settings stay at the old size.
        if (tempSize >= minSize && tempSize <= maxSize) {
            fontSizeText.setText(tempSize + "");
            // Persists all four values before dispatching, so receivers of message 1285 and the
            // listener see the new style in ReadSettings.
            readConfig.applyTextStyle(tempSize, subTitleSize, padding, margin);

            Message msg = Message.obtain(null, 1285);
            // Array order is size, subtitle size, padding, margin; any receiver of code 1285 must
            // read it in that order.
            msg.obj = new int[]{tempSize,subTitleSize,padding,margin};
            MessageCenter.dispatch(msg);

            if (listener != null) {
                listener.onTextLayoutChanged();
            }
        }

    }

    /**
     * Sends message code 20561 with the value wrapped in a one-element int array, then asks the
     * listener to re-lay out the text, the same callback that font changes use.
     */
    private void notifyLineSpaceChanged(int useHeight) {
        Message msg = Message.obtain(null, 20561);
        msg.obj = new int[]{useHeight};
        MessageCenter.dispatch(msg);

        if(listener!=null){
            listener.onTextLayoutChanged();
        }
    }
}
