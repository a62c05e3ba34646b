package com.quadalin.ci.persistence.proxy;

/**
 * Instance manager options class.
 */
public class InstanceManagerServiceOptions {
	
	/**
	 * Diagnostic instance manager system property.
	 */
	public static final String DIAGNOSTIC_ENABLED_PROPERTY = "ci.instanceManager.diagnosticEnabled";
	/**
	 * Perform structural diagnostics on the model (henceforward: attribute and reference values of
	 * objects are compared against persisted values).
	 */
	public static final String STRUCTURE_DIAGNOSTIC_ENABLED_PROPERTY = "ci.instanceManager.structureDiagnosticEnabled";
	
	/**
	 * ComponentInstance object containment validation system property.<br>
	 * If true additional validation that is performed before instance restoring - object containment
	 * validation.
	 */
	public static final String CONTAINMENT_VALIDATION_ENABLED_PROPERTY = "ci.instanceManager.containmentValidationEnabled";

	/**
	 * ComponentInstance object bidirectional references validation system property.<br>
	 * If true, validate model's bidirectional references, that is for each container object and each contained object
	 * check if they are part of valid bidirectional reference relation.<br>
	 * Default value: false.
	 */
	public static final String BIDIRECTIONAL_REFERENCES_VALIDATION_ENABLED_PROPERTY = "ci.instanceManager.bidiReferencesValidationEnabled";
	
	/**
	 * Diagnostic action enumeration.
	 */
	public static enum DiagnosticAction {
		/**
		 * Just log problems, do not throw exceptions.
		 */
		LOG,
		/**
		 * Log problems and throw an exception.
		 */
		LOG_AND_THROW_EXCEPTION
		
	}
	
	/**
	 * Service and restoring default to enabled, independent of system properties. Diagnostics
	 * default to throwing once they are enabled.
	 */
	private boolean enabled = true;
	private boolean skipReplace = false;
	private boolean diagnosticEnabled;
	private boolean structureDiagnosticEnabled;
	private boolean restoringEnabled = true;
	/**
	 * With the default LOG_AND_THROW_EXCEPTION, enabling diagnostics makes problems throw unless
	 * the action is switched to LOG.
	 */
	private DiagnosticAction diagnosticAction = DiagnosticAction.LOG_AND_THROW_EXCEPTION;
	private boolean validateContainment;
	private boolean validateBidirectionalReferences;
	
	/**
	 * Constructor.
	 */
	public InstanceManagerServiceOptions() {
		// Boolean.getBoolean is true only when the system property equals "true", ignoring case. A
		// missing property or any other text gives false. Properties are read once per instance,
		// so later changes to them do not affect options already created.
		diagnosticEnabled = Boolean.getBoolean(DIAGNOSTIC_ENABLED_PROPERTY);
		structureDiagnosticEnabled = Boolean.getBoolean(STRUCTURE_DIAGNOSTIC_ENABLED_PROPERTY);
		validateContainment = Boolean.getBoolean(CONTAINMENT_VALIDATION_ENABLED_PROPERTY);
		validateBidirectionalReferences = Boolean.getBoolean(BIDIRECTIONAL_REFERENCES_VALIDATION_ENABLED_PROPERTY);
	}
	
	/**
	 * Check if service is enabled at all.
	 *
	 * @return <code>true</code> if service is enabled, <code>false</code> otherwise.
	 */
	public boolean isEnabled() {
		return enabled;
	}
	
	/**
	 * Enable/disable service.
	 *
	 * @param enabled the value
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	/**
	 * Check if replacing of proxies is not performed.
	 *
	 * @return <code>true</code> if replacing is not performed, <code>false</code> otherwise.
	 */
	public boolean isSkipReplace() {
		return skipReplace;
	}
	
	/**
	 * Enable/disable replacing of proxies.
	 *
	 * @param skipReplace the value
	 */
	public void setSkipReplace(boolean skipReplace) {
		this.skipReplace = skipReplace;
	}
	
	/**
	 * Check if diagnostic is enabled.
	 *
	 * IF this is enabled, instance manager will perform additional checks on the saved object after each operation (after save operation).
	 *
	 * @return <code>true</code> if diagnostic is enabled, <code>false</code> otherwise.
	 */
	public boolean isDiagnosticEnabled() {
		return diagnosticEnabled;
	}
	
	/**
	 * Enable/disable diagnostic.
	 *
	 * @param diagnosticEnabled the value
	 */
	public void setDiagnosticEnabled(boolean diagnosticEnabled) {
		this.diagnosticEnabled = diagnosticEnabled;
	}
	
	/**
	 * Find action configured for diagnostic.
	 *
	 * @return diagnostic action configured for diagnostic
	 */
	public DiagnosticAction getDiagnosticAction() {
		return diagnosticAction;
	}

	/**
	 * Set diagnostic action for diagnostic.
	 *
	 * @param diagnosticAction the value
	 */
	public void setDiagnosticAction(DiagnosticAction diagnosticAction) {
		// The action is stored without a null check.
		this.diagnosticAction = diagnosticAction;
	}

	/**
	 * Check restoring configuration.
	 *
	 * @return <code>true</code> if restoring is enabled, or <code>false</code> otherwise.
	 */
	public boolean isRestoringEnabled() {
		return restoringEnabled;
	}

	/**
	 * Set restoring configuration.
	 *
	 * @param restoringEnabled the value
	 */
	public void setRestoringEnabled(boolean restoringEnabled) {
		this.restoringEnabled = restoringEnabled;
	}

	/**
	 * Is container object containment validation before restoring enabled? If yes every saved
	 * container is validated for content/containment after restoring.
	 *
	 * @return the value
	 */
	public boolean isValidateContainment() {
		return validateContainment;
	}

	/**
	 * Container object containment validation before restoring enabled?
	 *
	 * @param validateContainment if yes every saved container is validated for content/containment
	 */
	public void setValidateBeforeRestoreEnabled(boolean validateContainment) {
		// This setter writes the same field that isValidateContainment reads, even though the two
		// names differ.
		this.validateContainment = validateContainment;
	}
	
	/**
	 * Check if structural diagnostic is enabled (henceforward: attribute and reference values are
	 * compared to persisted values).
	 *
	 * @return true if structural diagnostic is performed, false otherwise
	 */
	public boolean isStructureDiagnosticEnabled() {
		return structureDiagnosticEnabled;
	}

	/**
	 * Enable or disable diagnostic of attribute and reference values of objects compared to
	 * persisted values. The value of this property will only be taken into account if
	 * diagnostics are enabled.
	 *
	 * @param structureDiagnosticEnabled if true structural diagnostic is performed
	 */
	public void setStructureDiagnosticEnabled(boolean structureDiagnosticEnabled) {
		this.structureDiagnosticEnabled = structureDiagnosticEnabled;
	}

	/**
	 * Checks if structural information should be verified.
	 *
	 * @return true if diagnostics and structural diagnostics are enabled.
	 */
	public boolean isPerformStructureDiagnostic() {
		// Both flags must be true. For example, diagnostic false with structure true returns
		// false, so setting the structure flag alone has no effect here.
		if (isDiagnosticEnabled() && isStructureDiagnosticEnabled()) {
			return true;
		}
		return false;
	}

	/**
	 * Checks if bidirectional references validation is enabled<br>
	 * Default value is false. <br>
	 * If enabled model's bidirectional references are validated, that is for each container object and each contained object they are check if
	 * they are part of valid bidirectional reference relation.
	 *
	 * @return <code>true</code> if validation is enabled, <code>false</code> otherwise.
	 */
	public boolean isValidateBidirectionalReferences() {
		// This flag has no setter. It comes only from the system property read in the constructor.
		return validateBidirectionalReferences;
	}
}
