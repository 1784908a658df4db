/*
 * Supplies quick-fix resolutions for markers by reading their integer "violation" attribute. Only
 * label violations get one, a CreateNewLanguagePropertyEntryResolution, and hasResolutions returns
 * true in exactly that case.
 */
package com.obbenor.mesa.servicesdk.ui.builder;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.ui.IMarkerResolution;
import org.eclipse.ui.IMarkerResolutionGenerator2;

public class ServiceDefinitionResolutionGenerator implements IMarkerResolutionGenerator2
    {

    public IMarkerResolution[] getResolutions( IMarker marker )
        {
        List resolutions = new ArrayList();

        switch ( getViolation( marker ) )
            {
        case ServiceDefinitionConstants.SERVICE_DEFINITION_LABEL_VIOLATION:
            resolutions.add( new CreateNewLanguagePropertyEntryResolution() );
            break;
        }

        // Other violation kinds, such as duplicate or xml, yield an empty array, not null.
        return (IMarkerResolution[]) resolutions.toArray( new IMarkerResolution[resolutions.size()] );
        }

    private int getViolation( IMarker marker )
        {
        // A marker without the attribute reads as the default violation, 0, which gets no
        // resolution.
        return marker.getAttribute( ServiceDefinitionConstants.VIOLATION, ServiceDefinitionConstants.SERVICE_DEFINITION_DEFAULT_VIOLATION );
        }

    public boolean hasResolutions( IMarker marker )
        {
        switch ( getViolation( marker ) )
            {
        case ServiceDefinitionConstants.SERVICE_DEFINITION_LABEL_VIOLATION:
            return true;
        default:
            break;
            }

        return false;
        }

    }
