/*
 * Stand-in for the AnyThink (TopOn) ad SDK, an ad service that is not rebuilt here: 
 * a failed load. The stand-in's loads succeed, so nothing makes one.
 */
package com.anythink.core.api;

public class AdError {
    private final String code;
    private final String desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /** The error's code and description as one text. */
    public String printStackTrace() {
        return "code[" + code + "], desc[" + desc + "]";
    }
}
