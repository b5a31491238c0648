package app.offerwall.sdk.core.db.entity;

/**
 * One row of youmi_package_intent: the intent stored for a user's package and task step.
 */
public class PackageIntentEntity {
    public String userId;
    public String packageName;
    public String intent;
    public String reportId;
    public long taskId;
    public long adId;
    public long stepId;
    public int step;
}
