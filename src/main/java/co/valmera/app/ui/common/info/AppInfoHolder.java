package co.valmera.app.ui.common.info;

import javax.inject.Inject;
import javax.inject.Singleton;

import co.valmera.app.ValmeraApplication;

/**
 * What the developer screen tells of this build.
 */
@Singleton
public class AppInfoHolder {

    @Inject
    public AppInfoHolder() {
    }

    public static String getInfo() {
        return "Package " + ValmeraApplication.getAppContext().getPackageName()
                + ", debug build " + ValmeraApplication.isDebugBuild;
    }
}
