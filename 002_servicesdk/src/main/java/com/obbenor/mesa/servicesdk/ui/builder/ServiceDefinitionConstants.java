package com.obbenor.mesa.servicesdk.ui.builder;

/**
 * Marker attribute names and values for the service definition validator.
 */
public class ServiceDefinitionConstants
    {
    // constants for the service definition validator
    public static final String ID = "id";
    public static final String FLAGS = "flags";
    public static final String ARGUMENTS = "arguments";
    public static final String VIOLATION = "violation";
    public static final int SERVICE_DEFINITION_DEFAULT_VIOLATION = 0; // default constant
    /**
     * Only this value gets a quick fix.
     */
    public static final int SERVICE_DEFINITION_LABEL_VIOLATION = 1; // label constant
    public static final int SERVICE_DEFINITION_DUPLICATE_VIOLATION = 2; // duplicate label constant
    public static final int SERVICE_DEFINITION_XML_VIOLATION = 3; // xml constant
    }
