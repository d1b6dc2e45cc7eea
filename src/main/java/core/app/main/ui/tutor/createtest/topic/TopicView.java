/*
 * The single callback the topic presenter makes once per answer; both lists are non-null and may
 * be empty.
 */
package core.app.main.ui.tutor.createtest.topic;

import java.util.ArrayList;

import co.valmera.app.data.model.tests.Topic;
import core.app.main.ui.base.CouponHelpView;

/**
 * The create-test step that picks a topic: gets the tutor's own topics and all topics of the
 * chapter.
 */
public interface TopicView extends CouponHelpView {
    void onTopicsLoaded(ArrayList<Topic> tutorTopics, ArrayList<Topic> allTopics);
}
