/*
 * Declares no methods; TaskRecordPresenterImpl implements it as its presenter type.
 */
package app.task.view;

public interface TaskRecordContract {
}
