// Stand-in for the workflow engine's core, which the host provides; only what MongoDbProvider calls.
package galmetro.workflow.core.persistence;

public enum ProcessStatus {
    NotFound(0), Initialized(1), Running(2), Idled(3), Finalized(4), Terminated(5);

    private final int id;

    ProcessStatus(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public static ProcessStatus getById(int id) {
        for (ProcessStatus status : values()) {
            if (status.id == id) {
                return status;
            }
        }
        throw new IllegalArgumentException("Unknown process status " + id);
    }
}
