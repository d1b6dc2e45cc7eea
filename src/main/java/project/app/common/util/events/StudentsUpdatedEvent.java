package project.app.common.util.events;

/**
 * Bus event sent when a batch's students changed (removed, made active or inactive, requests
 * answered), so screens showing the batch's students or counts reload them.
 */
public class StudentsUpdatedEvent {
}
