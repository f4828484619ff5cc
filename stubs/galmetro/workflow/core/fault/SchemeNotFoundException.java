// Stand-in for the workflow engine's core, which the host provides; only what MongoDbProvider calls.
package galmetro.workflow.core.fault;

import java.util.UUID;

public class SchemeNotFoundException extends RuntimeException {
    public SchemeNotFoundException(UUID id, SchemeLocation location) {
        super("Scheme for " + id + " not found in " + location);
    }

    public SchemeNotFoundException(String schemeCode, SchemeLocation location) {
        super("Scheme " + schemeCode + " not found in " + location);
    }

    public SchemeNotFoundException(String schemeCode, SchemeLocation location, String definingParameters) {
        super("Scheme " + schemeCode + " with parameters " + definingParameters + " not found in " + location);
    }
}
