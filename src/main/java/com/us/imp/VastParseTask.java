package com.us.imp;

import com.us.api.InternalAdError;

/**
 * Parses a VAST document off the UI thread and hands the model, or the failure with its VAST
 * error code, to the callback.
 */
final class VastParseTask implements Runnable {

    private final VastParser parser;
    private final String xml;
    private final MaterialLoader.MaterialCallback callback;

    VastParseTask(VastParser parser, String xml, MaterialLoader.MaterialCallback callback) {
        this.parser = parser;
        this.xml = xml;
        this.callback = callback;
    }

    @Override
    public void run() {
        int code = parser.parse(xml);
        if (code == 0) {
            callback.onParseSuccess(parser.getModel());
        } else {
            callback.onParseFailed(parser.getModel(), InternalAdError.VAST_PARSE_ERROR.withMessage("vast error " + code), code);
        }
    }
}
