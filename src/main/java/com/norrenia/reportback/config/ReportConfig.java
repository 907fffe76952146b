/*
 * Singleton that reads the CMS base URL from the app's string resources on each call. CoreApp's
 * instance must therefore exist before getCmsUrl is used.
 */
package com.norrenia.reportback.config;

import com.norrenia.core.CoreApp;
import com.norrenia.procamera.R;

public class ReportConfig {
    private static final ReportConfig instance = new ReportConfig();

    private ReportConfig() {
    }

    public static ReportConfig getInstance() {
        return instance;
    }

    public String getCmsUrl() {
        return CoreApp.getInstance().getString(R.string.cms_url);
    }
}
