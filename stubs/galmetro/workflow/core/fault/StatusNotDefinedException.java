// Stand-in for the workflow engine's core, which the host provides; only what MongoDbProvider calls.
package galmetro.workflow.core.fault;

public class StatusNotDefinedException extends RuntimeException {
    public StatusNotDefinedException() {
        super("The process has no status record");
    }
}
