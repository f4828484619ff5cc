/*
 * Morphia entity for one scheme built for a scheme code and a set of defining parameters: its id,
 * code, root code and root id, the scheme text, the serialized defining parameters and their hash,
 * the allowed activities, a starting transition and an obsolete flag. The test looks such schemes
 * up by id, by process, and by code plus defining parameters, and marks them obsolete by code.
 */
package galmetro.workflow.mongodb;

import java.util.List;
import java.util.UUID;

import org.mongodb.morphia.annotations.Entity;
import org.mongodb.morphia.annotations.Id;

@Entity
public class WorkflowProcessScheme {
    @Id
    private UUID id;
    private String schemeCode;
    private String rootSchemeCode;
    private UUID rootSchemeId;
    /**
     * Held as a string here, while the test's SchemeDefinition carries the scheme as a parsed
     * Document and gets a Document back.
     */
    private String scheme;
    /**
     * The test finds a scheme by passing back the very string that getDefiningParameters returned
     * for it.
     */
    private String definingParameters;
    private String definingParametersHash;
    private List<String> allowedActivities;
    private String startingTransition;
    /**
     * Once set, the test's lookups by code and parameters skip the scheme when asked to exclude
     * obsolete ones, and throw SchemeNotFoundException if nothing else matches.
     */
    private boolean obsolete;

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public String getSchemeCode() {
        return schemeCode;
    }

    public void setSchemeCode(String schemeCode) {
        this.schemeCode = schemeCode;
    }

    public String getRootSchemeCode() {
        return rootSchemeCode;
    }

    public void setRootSchemeCode(String rootSchemeCode) {
        this.rootSchemeCode = rootSchemeCode;
    }

    public UUID getRootSchemeId() {
        return rootSchemeId;
    }

    public void setRootSchemeId(UUID rootSchemeId) {
        this.rootSchemeId = rootSchemeId;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getDefiningParameters() {
        return definingParameters;
    }

    public void setDefiningParameters(String definingParameters) {
        this.definingParameters = definingParameters;
    }

    public void setDefiningParametersHash(String definingParametersHash) {
        this.definingParametersHash = definingParametersHash;
    }

    public List<String> getAllowedActivities() {
        return allowedActivities;
    }

    public void setAllowedActivities(List<String> allowedActivities) {
        this.allowedActivities = allowedActivities;
    }

    public String getStartingTransition() {
        return startingTransition;
    }

    public void setStartingTransition(String startingTransition) {
        this.startingTransition = startingTransition;
    }

    public boolean isObsolete() {
        return obsolete;
    }

    public void setObsolete(boolean obsolete) {
        this.obsolete = obsolete;
    }
}
