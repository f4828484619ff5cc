// Stand-in for the workflow engine's core, which the host provides; only what MongoDbProvider calls.
package galmetro.workflow.core.fault;

public class WorkflowPersistenceException extends RuntimeException {
    public WorkflowPersistenceException(Throwable cause) {
        super(cause);
    }
}
