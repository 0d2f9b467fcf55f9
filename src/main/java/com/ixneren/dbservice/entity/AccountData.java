package com.ixneren.dbservice.entity;

import java.io.Serializable;

/**
 * The signed-in user as the server sends it; flags are 1 for yes.
 */
public class AccountData implements Serializable {
    private int id;
    private String name;
    private String nickName;
    private String logo;
    private String tel;
    private int sex;
    private int status;
    private int isVip;
    private int isValidityVip;
    private int integral;
    private int isBind;
    private int shieldAd;
    private int isTopShieldAd;
    private int inteDouble;
    private long chargeVipDate;
    private String birthday;
    private String createTime;
    private String lastLoginTime;
    private int loginNum;
    private int isNew;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public void setIsBind(int isBind) {
        this.isBind = isBind;
    }

    public void setShieldAd(int shieldAd) {
        this.shieldAd = shieldAd;
    }

    public void setInteDouble(int inteDouble) {
        this.inteDouble = inteDouble;
    }

    public void setChargeVipDate(long chargeVipDate) {
        this.chargeVipDate = chargeVipDate;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public int getLoginNum() {
        return loginNum;
    }

    public void setLoginNum(int loginNum) {
        this.loginNum = loginNum;
    }

    public boolean isVip() {
        return 1 == isVip;
    }

    public boolean isValidityVip() {
        return 1 == isValidityVip;
    }

    public boolean isBind() {
        return 1 == isBind;
    }

    public boolean isShieldAd() {
        return 1 == shieldAd;
    }

    public boolean isTopShieldAd() {
        return 1 == isTopShieldAd;
    }

    public boolean isNew() {
        return 1 == isNew;
    }
}
