/*
 * A single static helper that turns a tag list into one display line.
 */
package app.common.core.utils;

import co.valmera.app.data.model.base.NameId;

import java.util.ArrayList;

/**
 * Text helpers of the study material lists.
 */
public class StringUtils {

    /**
     * The tags' names joined by ", " ("Algebra, Revision"); no tags gives "".
     */
    public static String formatTags(ArrayList<NameId> tags) {
        if (tags == null) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        for (NameId tag : tags) {
            // Null tags and null or empty names are skipped, so [null, "Algebra", ""] gives
            // "Algebra" with no stray commas.
            if (tag == null || tag.getName() == null || tag.getName().isEmpty()) {
                continue;
            }
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(tag.getName());
        }
        return text.toString();
    }
}
