package com.obtenex.app.listener;

/**
 * The choices of the topic menu that need the screen: remove, best, top, top cancel, appraisal.
 */
public interface TopicOnComplainListener {
    void onTopicRemove();

    void onTopicBest();

    void onTopicTop();

    void onTopicTopCancel();

    void onTopicAppraisal();
}
