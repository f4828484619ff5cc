// Plain stand-in for the workflow engine's runtime, which the host provides: it only tells the time.
package galmetro.workflow.core.runtime;

import java.util.Date;

public class WorkflowRuntime {
    public Date getRuntimeDateTimeNow() {
        return new Date();
    }
}
