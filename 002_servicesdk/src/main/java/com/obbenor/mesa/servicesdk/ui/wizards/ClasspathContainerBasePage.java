/*
 * Wizard page for choosing a GIS system library version from a read-only combo. createControl
 * builds a four-column grid and loads the combo with the versions ClasspathUtil reports, through
 * setVersions. Only then does it apply any version stored earlier, because setCurrentVersion does
 * nothing until the page control exists. The combo listener, validatePage and the public getters
 * and setters all share fLibVersions and fCurrentGISVersion. validatePage marks the page complete
 * only when versions exist and a non-empty version has been chosen.
 */
package com.obbenor.mesa.servicesdk.ui.wizards;

import com.obbenor.mesa.servicesdk.Messages;
import com.obbenor.mesa.servicesdk.core.ClasspathUtil;
import com.obbenor.mesa.servicesdk.ui.dialogcomponents.ComboDialogField;
import com.obbenor.mesa.servicesdk.ui.dialogcomponents.DialogField;
import com.obbenor.mesa.servicesdk.ui.dialogcomponents.IDialogFieldListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ClasspathContainerBasePage extends ContentPage {
	
	protected ComboDialogField fVersionComboField ;
	protected String[] fLibVersions ;
	/**
	 * The combo listener sets this to true while the combo shows non-empty text.
	 */
	protected boolean fItemSelected = false ;
	protected String fCurrentGISVersion ;
	protected Shell fShell ;

	public ClasspathContainerBasePage() {
		super( Messages.getString( "ClasspathContainer_ContainerName" ) ) ;
	}

	public ClasspathContainerBasePage(
		String pageName, 
		IServiceSDKProvider provider, 
		NewServiceSDKProjectCreationPage page,
		IServiceSDKFieldData data) {
		super( pageName, provider, page, data ) ;
	}

	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 4;
		gridLayout.marginHeight = 10;
		gridLayout.marginWidth = 10;
		container.setLayout(gridLayout);
		fShell = container.getShell();
		
		DialogField.createEmptySpace(container, gridLayout.numColumns);
		
		Label label = new Label(container, SWT.NONE);
		// The long run of spaces gives this spanning label a wide preferred size, which widens the
		// grid.
		label.setText("                                                                                                                               ");
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.horizontalSpan = gridLayout.numColumns ;
		gd.verticalAlignment = SWT.BEGINNING ;
		label.setLayoutData(gd);						

		fVersionComboField = new ComboDialogField(
				SWT.DROP_DOWN | SWT.READ_ONLY);
		fVersionComboField.setLabelText( 
			Messages.getString( "ContentPage_ClasspathCoteiner_version_label" )); 
		fVersionComboField.doFillIntoGrid(container, gridLayout.numColumns);
		fVersionComboField.setDialogFieldListener( new IDialogFieldListener() {
			public void dialogFieldChanged(DialogField field) {
				if( field instanceof ComboDialogField ) {
					ComboDialogField combo = (ComboDialogField)field ;
					
					fItemSelected = ( combo.getText().length() > 0 ) ;
					
					String text = combo.getText() ;
					// The stored version changes, and the page is revalidated, only when the text
					// is non-empty and differs from it; clearing the combo keeps the previous
					// version.
					if( 
						( !text.equals( fCurrentGISVersion ) )
						&& ( text.length() > 0 ) ) {
						fCurrentGISVersion = text ;
						validatePage();
					}
				}
			}			
		});

		DialogField.createEmptySpace(container) ;

		// Runs after the combo exists so that setVersions can load the items into it.
		checkSystemLibraries() ;

		setControl(container);

		// setControl must run first, because setCurrentVersion skips the combo while getControl()
		// is null.
		if( fCurrentGISVersion != null )
			setCurrentVersion() ;
		validatePage() ;

	}
	
	private void checkSystemLibraries() {
		String[] gisLibVersions = ClasspathUtil.getGISSystemLibVersions() ;
		if( gisLibVersions != null )
			setVersions( gisLibVersions ) ;
	}
	
	protected void validatePage() {
		String message = null;
		setMessage(message);
		// A missing version list is reported before a missing selection; an empty array is not
		// null, so it passes this check and falls through to the next one.
		if( getVersions() == null ) {
			message = Messages.getString( "ContentPage_ClasspathContainer_Warning_noGISLibraries" ) ;
		}
		else if( ( fCurrentGISVersion == null ) || 
					( fCurrentGISVersion.length() == 0 ) ) {
			message = Messages.getString("ContentPage_ClasspathContainer_Warning_noVersionSelected" ) ;
		}

		setMessage( message ) ;
		setPageComplete((message == null));
	}
	
    protected String getNameFieldQualifier() {
		return null ;
    }

	public String getVersion() {
		if( getControl() == null )
			return "default";
		// Returns "default" both before the page is created and when the combo text is empty.
		return ( fVersionComboField.getText().length() > 0 ) ? fVersionComboField.getText() : "default" ;
	}
	public String[] getVersions() {
		return fLibVersions ;
	}
	public void setVersions( String[] versions ) {
		fLibVersions = versions ;
		if( fVersionComboField != null )
			fVersionComboField.setItems( fLibVersions ) ;
		// Preselects the first version, so a non-empty list shows a choice right away.
		if( fVersionComboField != null && versions.length > 0 )
			fVersionComboField.selectItem(0);
	}

	public void setCurrentVersion( String version ) {
		fCurrentGISVersion = version ;
		setCurrentVersion() ;
	}
	private void setCurrentVersion() {
		if( getControl() != null )
			fVersionComboField.setText( fCurrentGISVersion ) ;
	}
}
