// Stand-in for the workflow engine's core, which the host provides; only what MongoDbProvider calls.
package galmetro.workflow.core.model;

import java.util.List;
import java.util.UUID;

public class SchemeDefinition<T> {
    private final UUID id;
    private final UUID rootSchemeId;
    private final String schemeCode;
    private final String rootSchemeCode;
    private final T scheme;
    private final boolean obsolete;
    private boolean determiningParametersChanged;
    private final List<String> allowedActivities;
    private final String startingTransition;
    private final String definingParameters;

    public SchemeDefinition(UUID id, UUID rootSchemeId, String schemeCode, String rootSchemeCode, T scheme, boolean obsolete,
                            boolean determiningParametersChanged, List<String> allowedActivities, String startingTransition,
                            String definingParameters) {
        this.id = id;
        this.rootSchemeId = rootSchemeId;
        this.schemeCode = schemeCode;
        this.rootSchemeCode = rootSchemeCode;
        this.scheme = scheme;
        this.obsolete = obsolete;
        this.determiningParametersChanged = determiningParametersChanged;
        this.allowedActivities = allowedActivities;
        this.startingTransition = startingTransition;
        this.definingParameters = definingParameters;
    }

    public UUID getId() {
        return id;
    }

    public UUID getRootSchemeId() {
        return rootSchemeId;
    }

    public String getSchemeCode() {
        return schemeCode;
    }

    public String getRootSchemeCode() {
        return rootSchemeCode;
    }

    public T getScheme() {
        return scheme;
    }

    public boolean isObsolete() {
        return obsolete;
    }

    public boolean isDeterminingParametersChanged() {
        return determiningParametersChanged;
    }

    public void setDeterminingParametersChanged(boolean determiningParametersChanged) {
        this.determiningParametersChanged = determiningParametersChanged;
    }

    public List<String> getAllowedActivities() {
        return allowedActivities;
    }

    public String getStartingTransition() {
        return startingTransition;
    }

    public String getDefiningParameters() {
        return definingParameters;
    }
}
