package com.ixneren.ads.bean;

// Placeholder (network helper): RequestManager names this type; its owner writes the members.
public class AdConfigBean {
}
