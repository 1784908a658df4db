/*
 * Form section that edits one server-side setting, the yantra cache URI, stored as a resource
 * under STORE_BASE through IMesaInterface. A text field, an Apply button and a restore button make
 * up the client area. Any keystroke enables Apply; Apply writes the field's text to the server and
 * disables Apply again; restore and refresh read the stored value back into the field. The
 * interface object comes from the ControlEditor that owns the page.
 */
package com.obbenor.mesa.studio.editors.control;

import com.obbenor.mesa.IMesaInterface;
import com.obbenor.mesa.studio.GisStudioPlugin;
import com.obbenor.mesa.studio.Messages;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.SectionPart;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class ServerSettingsSection extends SectionPart {

	private IMesaInterface					mi;
	private Text							yantraCacheURIText;
	private Button							applyButton;
	private Button							reloadServerSettingsButton;

	/**
	 * A property's resource path is STORE_BASE plus its name, e.g.
	 * "/gisdav/serverProps/yantraCacheURI".
	 */
	public static final String STORE_BASE = "/gisdav/serverProps/";
	public static final String YANTRA_CACHE_URI = "yantraCacheURI";
	
	public ServerSettingsSection(final SettingsPage page, Composite parent) {
		super(parent, page.getManagedForm().getToolkit(), Section.DESCRIPTION | Section.TITLE_BAR);
		
		// The cast requires the page's editor to be a ControlEditor; mi is read only once, here.
		mi = ((ControlEditor) page.getEditor()).mi;
		
		createClient(getSection(), page.getEditor().getToolkit());

	}

	private void createClient(Section section, FormToolkit toolkit) {
		
		GridData gd = null;
	
		section.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING));
		section.setText(Messages.getString("ServerSettingsSection.ServerSetttings")); //$NON-NLS-1$
		section.setDescription(Messages.getString("ServerSettingsSection.SectionContainsWebDAVSettings")); //$NON-NLS-1$

	
		Composite client = toolkit.createComposite(section);
		GridLayout layout = new GridLayout();
		// Margins are 0 when the toolkit draws its own borders and 2 otherwise.
		layout.marginWidth  = toolkit.getBorderStyle() != SWT.NULL ? 0 : 2;
		layout.marginTop    = 5;
		layout.numColumns   = 2;
		client.setLayout(layout);
		section.setClient(client);
	
		toolkit.createLabel(client, Messages.getString("ServerSettingsSection.YantraCacheURI")); //$NON-NLS-1$
		yantraCacheURIText = toolkit.createText(client, ""); //$NON-NLS-1$
		gd = new GridData(GridData.FILL_HORIZONTAL);
		yantraCacheURIText.setLayoutData(gd);	
		// Both press and release count as a change, including keys that leave the text as it was;
		// the text is never compared with the stored value.
		yantraCacheURIText.addKeyListener(new KeyListener(){
			public void keyPressed(KeyEvent e) {
				onChange();
			}
			public void keyReleased(KeyEvent e) {
				onChange();
			}
		 });

		Composite innerClient = toolkit.createComposite(client);
		gd = new GridData();
		gd.horizontalSpan = 2;
		gd.verticalIndent = 5;
	 	innerClient.setLayoutData(gd);
	 	innerClient.setLayout(new RowLayout());
	 	
		applyButton = toolkit.createButton(innerClient, Messages.getString("ServerSettingsSection.Apply"), SWT.PUSH); //$NON-NLS-1$
		applyButton.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				onApply();
			}
			public void widgetDefaultSelected(SelectionEvent e) {
				onApply();
			}
		});
		// Apply starts disabled until the first keystroke in the field.
		applyButton.setEnabled(false);
		

		reloadServerSettingsButton = toolkit.createButton(innerClient, Messages.getString("ServerSettingsSection.RestoreServerSettings"), SWT.PUSH); //$NON-NLS-1$
		reloadServerSettingsButton.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
				onRestore();
			}
			public void widgetSelected(SelectionEvent e) {
				onRestore();
			}
		});
		
	   toolkit.paintBordersFor(client);
	   
	}
	
	@Override
	public void refresh() {
		// The field is reloaded from the server before the superclass refresh, replacing whatever
		// text was typed.
		onRestore();
		super.refresh();
	}

	@Override
	public void dispose() {
		super.dispose();
	}
	
	private String getServerProperty(String prop) throws IOException {
		String resURI = STORE_BASE + prop;
		
		// A missing resource reads as an empty string, so the field is simply cleared.
		if (!mi.resourceExists(resURI)) {
			return "";
		}
		
		InputStream is = mi.getInputStream(resURI);
		BufferedReader in = new BufferedReader(new InputStreamReader(is));
		try {
			// Only the first line of the resource is returned; an empty resource reads as an empty string.
			String line = in.readLine();
			return (line != null) ? line : "";
		} finally {
			// Closing the reader also closes the stream taken from mi.
			in.close();
		}
	}
	
	private void setServerProperty(String prop, String value)  throws IOException {
		String resURI = STORE_BASE + prop;
		// The whole text is stored as bytes in the platform default charset, with no line ending
		// added; because reading keeps only the first line, a value containing a line break is cut
		// short when it is read back.
		mi.putResource(resURI, new ByteArrayInputStream(value.getBytes()));
	}
	
	private void onRestore() {
		try {
			yantraCacheURIText.setText(getServerProperty(YANTRA_CACHE_URI));
			
		} catch (IOException e) {
			// On failure the field keeps its current text.
			GisStudioPlugin.logException(e);
		}
	}

	private void onApply() {
		try {
			setServerProperty(YANTRA_CACHE_URI, yantraCacheURIText.getText());
			applyButton.setEnabled(false);
		} catch (IOException e) {
			// Apply is disabled only after a successful write, so after an error it stays enabled
			// and the user can retry.
			GisStudioPlugin.logException(e);
		}
	}

	private void onChange() {
		applyButton.setEnabled(true);
	}
	
}
