/*
 * Holds the update-check response as Gson fills it through the SerializedName keys, with the
 * upgrade details in a nested object; being Serializable lets it travel in an Intent extra to the
 * update service.
 */
package com.ralmevia.queen.update.entity;

import com.google.gson.annotations.SerializedName;
import com.ralmevia.common.base.BaseEntity;
import com.quavatro.ingkee.base.utils.ProguardKeep;

import java.io.Serializable;

public class UpdateModel extends BaseEntity implements ProguardKeep, Serializable {
    @SerializedName("upgrade")
    public Upgrade upgrade;

    public static class Upgrade implements ProguardKeep, Serializable {
        @SerializedName("updatetitle")
        public String updatetitle;
        /**
         * Label for the dismiss button; a blank value falls back to a default string in the
         * dialogs.
         */
        @SerializedName("cancledesc")
        public String cancledesc;
        @SerializedName("confirmdesc")
        public String confirmdesc;
        /**
         * * 升级模式( 1-强制升级 2-选择升级 4-后台升级)
         */
        @SerializedName("mode")
        public int mode;
        @SerializedName("md5")
        public String md5;
        /**
         * * 更新描述
         */
        @SerializedName("desc")
        public String desc;
        /**
         * * 目标版本号
         */
        @SerializedName("version")
        public String version;
        /**
         * * 安装包地址
         */
        @SerializedName("url")
        public String url;
    }

    /**
     * Assumes upgrade is non-null and throws otherwise; UpdateDialogHandler reads 1, 2 and 4 as
     * forced, optional and background upgrade.
     */
    public int getType() {
        return upgrade.mode;
    }
}
