/*
 * An empty class that Dagger can build through its @Inject constructor, with no module binding
 * needed.
 */
package app.main.core.ui.base;

import javax.inject.Inject;

/**
 * Helpers the screens share through injection.
 */
public class CommonHelper {

    @Inject
    public CommonHelper() {
    }
}
