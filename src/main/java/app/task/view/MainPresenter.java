package app.task.view;

/**
 * What the offerwall screen asks of its presenter: register and the requests that follow it.
 */
public interface MainPresenter {

    void detach();

    void register();

    void reportInstall();

    void loadStepConfig();

    void loadTaskList();

    void loadTaskRecords();

    void uploadPackages();

    void loadLocalStep();

    void reportSdk();
}
