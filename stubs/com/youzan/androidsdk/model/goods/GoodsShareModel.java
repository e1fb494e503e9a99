/* Stand-in for the Youzan shop SDK, X5 variant (com.youzan.*, not served by any registry): plain, called members only. */
package com.youzan.androidsdk.model.goods;

/** What a shared shop page is: title, link, description, image. */
public class GoodsShareModel {
    private String title;
    private String link;
    private String desc;
    private String imgUrl;

    public GoodsShareModel(String title, String link, String desc, String imgUrl) {
        this.title = title;
        this.link = link;
        this.desc = desc;
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getDesc() {
        return desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
