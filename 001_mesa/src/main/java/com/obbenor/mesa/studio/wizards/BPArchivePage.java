/*
 * Shows and edits a business process's archive retention. The process either follows the system
 * default or keeps its instances for a set number of days and hours before they are archived or
 * purged. createControl builds the widgets, loads the property map through populateControls and
 * validates. After that, each radio or text change reruns dialogChanged, which enables the custom
 * fields only under the configure option and completes the page only when they pass.
 * getPropertiesFromControls writes "lifeSpan" in minutes and "removalMethod" as a combo index,
 * using -1 and 0 for the system default.
 */
package com.obbenor.mesa.studio.wizards;

import com.obbenor.mesa.studio.Messages;

import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Property page for the archive settings of a business process.
 */
public class BPArchivePage extends PropertyPageBase 
{	
	/**
	 * Radio pair: populateControls selects exactly one, and configButton's state alone decides
	 * whether the custom fields apply.
	 */
	private Button sysDefaultButton;
	private Button configButton;
	
	private Text daysText;
	private Text hoursText;
	
	/**
	 * Item order matters: index 0 (archived) and 1 (purged) are the values stored in
	 * removalMethod.
	 */
	private Combo archCombo;
	
	public BPArchivePage()
	{
		super("bpArchivePage"); //$NON-NLS-1$
		setTitle(Messages.getString("BPArchivePage.ArchiveSettings")); //$NON-NLS-1$
		setDescription(Messages.getString("BPArchivePage.SelectArchiveSettings")); //$NON-NLS-1$
	}

	/**
	 * Each radio and the lifespan label span all three columns, and each text sits beside a unit
	 * label spanning two. props must hold lifeSpan and removalMethod as integer strings, or
	 * Integer.parseInt throws NumberFormatException.
	 */
	public void createControl(Composite parent, HashMap props)
	{		 
        Composite container = new Composite(parent, SWT.NULL);
        
        GridLayout layout = new GridLayout();
        container.setLayout(layout);
        layout.numColumns = 3;
        layout.verticalSpacing = 9;
        
        sysDefaultButton = new Button(container, SWT.RADIO);
        sysDefaultButton.setText(Messages.getString("BPArchivePage.UseSystemDefaultArchiveSettings")); //$NON-NLS-1$
        GridData gd = new GridData();
        gd.horizontalSpan = 3;
        sysDefaultButton.setLayoutData(gd);
        sysDefaultButton.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e) 
            {
            	dialogChanged();
            }
        });
        
        configButton = new Button(container, SWT.RADIO);
        configButton.setText(Messages.getString("BPArchivePage.ConfigureArchiveSettings")); //$NON-NLS-1$
        gd = new GridData();
        gd.horizontalSpan = 3;
        configButton.setLayoutData(gd);
        configButton.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e) 
            {
            	dialogChanged();
            }
        });
        
		Label label = new Label(container, SWT.NULL);
		label.setText(Messages.getString("BPArchivePage.BPInstancesShouldRemainInSystemFor")); //$NON-NLS-1$
        gd = new GridData();
        gd.horizontalSpan = 3;
        label.setLayoutData(gd);

		daysText = new Text(container, SWT.BORDER);
		daysText.addModifyListener(new ModifyListener()
        {
			public void modifyText(ModifyEvent e)
			{
				dialogChanged();
			}
        });
        gd = new GridData();
        gd.widthHint = 40;
		daysText.setLayoutData(gd);
		label = new Label(container, SWT.NULL);
		label.setText(Messages.getString("BPArchivePage.days")); //$NON-NLS-1$
        gd = new GridData();
        gd.horizontalSpan = 2;
        label.setLayoutData(gd);

		hoursText = new Text(container, SWT.BORDER);
		hoursText.addModifyListener(new ModifyListener()
        {
			public void modifyText(ModifyEvent e)
			{
				dialogChanged();
			}
        });
        gd = new GridData();
        gd.widthHint = 40;
		hoursText.setLayoutData(gd);
		label = new Label(container, SWT.NULL);
		label.setText(Messages.getString("BPArchivePage.hours")); //$NON-NLS-1$
        gd = new GridData();
        gd.horizontalSpan = 2;
        label.setLayoutData(gd);
		
		label = new Label(container, SWT.NULL);
		label.setText(Messages.getString("BPArchivePage.BPsShouldBe")); //$NON-NLS-1$
        gd = new GridData();
        gd.horizontalSpan = 2;
        label.setLayoutData(gd);
		// No listener is attached, so changing the combo does not rerun validation; it is read
		// only when properties are collected.
		archCombo = new Combo(container, SWT.READ_ONLY); 
		archCombo.setItems(new String[] { Messages.getString("BPArchivePage.Archived"), Messages.getString("BPArchivePage.Purged") }); //$NON-NLS-1$ //$NON-NLS-2$
        
        setControl(container);
        
        populateControls(props);
        dialogChanged();
	}
	
	private void populateControls(HashMap props)
	{		
		String s = (String)props.get("lifeSpan"); //$NON-NLS-1$
		// Values below 1, such as the default -1, mean system default. Positive values are minutes
		// split into days of 1440 and hours of 60, with leftover minutes dropped: 3030 gives 2
		// days (2880) and 2 hours (120), and the last 30 are not shown.
		int n = Integer.parseInt(s);
		if(n < 1)
		{
			sysDefaultButton.setSelection(true);
			daysText.setText("0"); //$NON-NLS-1$
			hoursText.setText("0"); //$NON-NLS-1$
		}
		else
		{
			configButton.setSelection(true);
			int d = n / 1440;
			n -= (d * 1440);
			int h = n / 60;
			daysText.setText(String.valueOf(d));
			hoursText.setText(String.valueOf(h));
		}
		s = (String)props.get("removalMethod"); //$NON-NLS-1$
		n = Integer.parseInt(s);
		archCombo.select(n);
		dialogChanged();
	}
	
	public void getPropertiesFromControls(HashMap props)
	{
		if(sysDefaultButton.getSelection())
		{
			props.put("lifeSpan", "-1"); //$NON-NLS-1$ //$NON-NLS-2$
			props.put("removalMethod", "0"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else
		{
			// Reverse of populateControls: 2 days and 3 hours give 2880 + 180 = 3060 minutes. It
			// expects text that dialogChanged accepted, since non-numeric text throws
			// NumberFormatException here.
			int min = (Integer.parseInt(daysText.getText()) * 24 * 60) + (Integer.parseInt(hoursText.getText()) * 60);
			props.put("lifeSpan", String.valueOf(min)); //$NON-NLS-1$
			props.put("removalMethod", String.valueOf(archCombo.getSelectionIndex())); //$NON-NLS-1$
		}
	}
	
	/**
	 * Same values as the system-default branch of getPropertiesFromControls, so a fresh process
	 * starts on that option.
	 */
	public void getDefaultPropertyValues(HashMap props)
	{
		props.put("lifeSpan", "-1"); //$NON-NLS-1$ //$NON-NLS-2$
		props.put("removalMethod", "0"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/**
	 * Call only after createControl, because the widgets are null before then.
	 */
	public void setReadOnly()
	{
		sysDefaultButton.setEnabled(false);
		configButton.setEnabled(false);
		daysText.setEnabled(false);
		hoursText.setEnabled(false);
		archCombo.setEnabled(false);
	}

	/**
	 * The days and hours fields are parsed only under the configure option. With both
	 * non-negative, a zero sum means both are zero, so 0 days and 5 hours passes but 0 and 0 is
	 * rejected.
	 */
	protected void dialogChanged()
	{
		boolean config = configButton.getSelection();
		daysText.setEnabled(config);
		hoursText.setEnabled(config);
		archCombo.setEnabled(config);
		if(config)
		{
			try
			{
				int days = Integer.parseInt(daysText.getText());
				int hours = Integer.parseInt(hoursText.getText());
				
				if(days < 0 || hours < 0 || ((days + hours) == 0))
				{
					updateStatus(Messages.getString("BPArchivePage.ArchiveTimeMustBeNonZero")); //$NON-NLS-1$
					return;
				}
			}
			catch(NumberFormatException e)
			{
				updateStatus(Messages.getString("BPArchivePage.ArchiveTimeMustBeNumber")); //$NON-NLS-1$
				return;
			}
		}
		updateStatus(null);
	}
	
	/**
	 * A null message clears the error and completes the page; any message blocks completion.
	 */
	private void updateStatus(String message)
	{
		setErrorMessage(message);
		setPageComplete(message == null);
	}

}
