/*
 * Mutable settings for the instance manager service. The constructor reads four JVM system
 * properties with Boolean.getBoolean, which yields true only when the property exists and equals
 * "true", ignoring case. The other fields keep their declared defaults. Setters change values in
 * place without validation.
 */
package com.quadalin.ci.persistence.local.proxy;

public class InstanceManagerServiceOptions
{
    public static final String DIAGNOSTIC_ENABLED_PROPERTY = "ci.instanceManager.diagnosticEnabled";
    public static final String STRUCTURE_DIAGNOSTIC_ENABLED_PROPERTY = "ci.instanceManager.structureDiagnosticEnabled";
    public static final String CONTAINMENT_VALIDATION_ENABLED_PROPERTY = "ci.instanceManager.containmentValidationEnabled";
    public static final String BIDIRECTIONAL_REFERENCES_VALIDATION_ENABLED_PROPERTY = "ci.instanceManager.bidiReferencesValidationEnabled";

    public static enum DiagnosticAction
    {
        LOG,
        LOG_AND_THROW_EXCEPTION
    }

    /**
     * Defaults: enabled and restoring on, skip-replace off, diagnostic action
     * LOG_AND_THROW_EXCEPTION.
     */
    private boolean enabled = true;
    private boolean skipReplace = false;
    /**
     * These false initializers run first and are then overwritten by the system property reads in
     * the constructor.
     */
    private boolean diagnosticEnabled = false;
    private boolean structureDiagnosticEnabled = false;
    private boolean restoringEnabled = true;
    private DiagnosticAction diagnosticAction = DiagnosticAction.LOG_AND_THROW_EXCEPTION;
    private boolean validateContainment = false;
    private boolean validateBidirectionalReferences = false;

    public InstanceManagerServiceOptions()
    {
        // For example, starting the JVM with -Dci.instanceManager.diagnosticEnabled=true makes
        // isDiagnosticEnabled return true. Any other value, or no property at all, gives false.
        diagnosticEnabled = Boolean.getBoolean(DIAGNOSTIC_ENABLED_PROPERTY);
        structureDiagnosticEnabled = Boolean
            .getBoolean(STRUCTURE_DIAGNOSTIC_ENABLED_PROPERTY);
        validateContainment = Boolean
            .getBoolean(CONTAINMENT_VALIDATION_ENABLED_PROPERTY);
        validateBidirectionalReferences = Boolean
            .getBoolean(BIDIRECTIONAL_REFERENCES_VALIDATION_ENABLED_PROPERTY);
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public boolean isSkipReplace()
    {
        return skipReplace;
    }

    public void setSkipReplace(boolean skipReplace)
    {
        this.skipReplace = skipReplace;
    }

    public boolean isDiagnosticEnabled()
    {
        return diagnosticEnabled;
    }

    public void setDiagnosticEnabled(boolean diagnosticEnabled)
    {
        this.diagnosticEnabled = diagnosticEnabled;
    }

    public DiagnosticAction getDiagnosticAction()
    {
        return diagnosticAction;
    }

    public void setDiagnosticAction(DiagnosticAction diagnosticAction)
    {
        this.diagnosticAction = diagnosticAction;
    }

    public boolean isRestoringEnabled()
    {
        return restoringEnabled;
    }

    public void setRestoringEnabled(boolean restoringEnabled)
    {
        this.restoringEnabled = restoringEnabled;
    }

    public boolean isValidateContainment()
    {
        return this.validateContainment;
    }

    /**
     * Sets the same flag that isValidateContainment returns.
     */
    public void setValidateBeforeRestoreEnabled(boolean validateContainment)
    {
        this.validateContainment = validateContainment;
    }

    public boolean isStructureDiagnosticEnabled()
    {
        return structureDiagnosticEnabled;
    }

    public void setStructureDiagnosticEnabled(boolean structureDiagnosticEnabled)
    {
        this.structureDiagnosticEnabled = structureDiagnosticEnabled;
    }

    /**
     * True only when both the general and the structure diagnostic flags are on. The structure
     * flag alone yields false.
     */
    public boolean isPerformStructureDiagnostic()
    {
        if(isDiagnosticEnabled() && isStructureDiagnosticEnabled())
        {
            return true;
        }
        return false;
    }

    /**
     * There is no setter, so this only reflects the system property read at construction.
     */
    public boolean isValidateBidirectionalReferences()
    {
        return validateBidirectionalReferences;
    }
}
