/*
 * Edits a business process's optional deadline: a completion time after start plus two
 * notification times before the deadline, each entered as hours and minutes. createControl builds
 * a five-column grid with one row per time, loads the property map through populateControls and
 * validates, and each checkbox or text change reruns dialogChanged. Times move between the map and
 * the fields as minute counts, with -1 meaning unset: fillTime splits minutes into the two fields
 * and getTime joins them back. getPropertiesFromControls writes deadlineInterval,
 * firstNotification and secondNotification, setting all three to -1 when the checkbox is off.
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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Property page for the deadline settings of a business process.
 */
public class BPDeadlinePage extends PropertyPageBase 
{
	/**
	 * When off, no deadline is stored. When on, the six time fields are enabled and must pass
	 * validation.
	 */
	private Button deadlineCheck;
	
	/**
	 * Each hours/minutes pair holds the whole hours and remaining minutes of one stored minute
	 * count.
	 */
	private Text compHoursText;
	private Text compMinsText;
	private Text firstHoursText;
	private Text firstMinsText;
	private Text secondHoursText;
	private Text secondMinsText;
	
	public BPDeadlinePage()
	{
		super("bpDeadlinePage"); //$NON-NLS-1$
		setTitle(Messages.getString("BPDeadlinePage.DeadlineSettings")); //$NON-NLS-1$
		setDescription(Messages.getString("BPDeadlinePage.SelectDeadlineSettings")); //$NON-NLS-1$
	}

	public void createControl(Composite parent, HashMap props)
	{		 
        Composite container = new Composite(parent, SWT.NULL);
        
        GridLayout layout = new GridLayout();
        container.setLayout(layout);
        // Each row fills the five columns with a caption, hours field, hours label, minutes field
        // and trailing label, and the checkbox spans the whole row.
        layout.numColumns = 5;
        layout.verticalSpacing = 9;

        deadlineCheck = new Button(container, SWT.CHECK);
        deadlineCheck.setText(Messages.getString("BPDeadlinePage.SetDeadline")); //$NON-NLS-1$
        GridData gd = new GridData();
        gd.horizontalSpan = 5;
        deadlineCheck.setLayoutData(gd);
        deadlineCheck.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e) 
            {
            	dialogChanged();
            }
        });
        
        Label label = new Label(container, SWT.NULL);
		label.setText(Messages.getString("BPDeadlinePage.CompleteBy")); //$NON-NLS-1$
		
		compHoursText = new Text(container, SWT.BORDER);
		compHoursText.addModifyListener(new ModifyListener()
        {
			public void modifyText(ModifyEvent e)
			{
				dialogChanged();
			}
        });
        gd = new GridData();
        gd.widthHint = 40;
		compHoursText.setLayoutData(gd);
		label = new Label(container, SWT.NULL);
		label.setText(Messages.getString("BPDeadlinePage.hours")); //$NON-NLS-1$
		
		compMinsText = new Text(container, SWT.BORDER);
		compMinsText.addModifyListener(new ModifyListener()
        {
			public void modifyText(ModifyEvent e)
			{
				dialogChanged();
			}
        });
        gd = new GridData();
        gd.widthHint = 40;
		compMinsText.setLayoutData(gd);
		label = new Label(container, SWT.NULL);
		label.setText(Messages.getString("BPDeadlinePage.minutesAfterStart")); //$NON-NLS-1$

		label = new Label(container, SWT.NULL);
		label.setText(Messages.getString("BPDeadlinePage.FirstNotification")); //$NON-NLS-1$
		
		firstHoursText = new Text(container, SWT.BORDER);
		firstHoursText.addModifyListener(new ModifyListener()
        {
			public void modifyText(ModifyEvent e)
			{
				dialogChanged();
			}
        });
        gd = new GridData();
        gd.widthHint = 40;
		firstHoursText.setLayoutData(gd);
		label = new Label(container, SWT.NULL);
		label.setText(Messages.getString("BPDeadlinePage.hours")); //$NON-NLS-1$
		
		firstMinsText = new Text(container, SWT.BORDER);
		firstMinsText.addModifyListener(new ModifyListener()
        {
			public void modifyText(ModifyEvent e)
			{
				dialogChanged();
			}
        });
        gd = new GridData();
        gd.widthHint = 40;
		firstMinsText.setLayoutData(gd);
		label = new Label(container, SWT.NULL);
		label.setText(Messages.getString("BPDeadlinePage.minutesBeforeDeadline")); //$NON-NLS-1$
		
		label = new Label(container, SWT.NULL);
		label.setText(Messages.getString("BPDeadlinePage.SecondNotification")); //$NON-NLS-1$
		
		secondHoursText = new Text(container, SWT.BORDER);
		secondHoursText.addModifyListener(new ModifyListener()
        {
			public void modifyText(ModifyEvent e)
			{
				dialogChanged();
			}
        });
        gd = new GridData();
        gd.widthHint = 40;
		secondHoursText.setLayoutData(gd);
		label = new Label(container, SWT.NULL);
		label.setText(Messages.getString("BPDeadlinePage.hours")); //$NON-NLS-1$
		
		secondMinsText = new Text(container, SWT.BORDER);
		secondMinsText.addModifyListener(new ModifyListener()
        {
			public void modifyText(ModifyEvent e)
			{
				dialogChanged();
			}
        });
        gd = new GridData();
        gd.widthHint = 40;
		secondMinsText.setLayoutData(gd);
		label = new Label(container, SWT.NULL);
		label.setText(Messages.getString("BPDeadlinePage.minutesBeforeDeadline")); //$NON-NLS-1$
        
        setControl(container);
        
        populateControls(props);
        dialogChanged();
	}
	
	/**
	 * -1 clears both fields, so an unset time shows blank. Other values split into whole hours and
	 * remaining minutes, so 135 gives 2 and 15. s must be an integer string, or Integer.parseInt
	 * throws NumberFormatException.
	 */
	private void fillTime(String s, Text hours, Text mins)
	{
		int n = Integer.parseInt(s);
		if(n == -1)
		{
			hours.setText(""); //$NON-NLS-1$
			mins.setText(""); //$NON-NLS-1$
		}
		else
		{
			int h = n / 60;
			n -= (h * 60);
			hours.setText(String.valueOf(h));
			mins.setText(String.valueOf(n));
		}
	}
	
	private void populateControls(HashMap props)
	{		
		String s = (String)props.get("deadlineInterval"); //$NON-NLS-1$
		int n = Integer.parseInt(s);
		// Below 1, the box stays unchecked and the fields stay blank as created. The notification
		// keys are read only when a deadline is set, and either may be -1, which shows blank.
		if(n < 1)
		{
			deadlineCheck.setSelection(false);
		}
		else
		{
			deadlineCheck.setSelection(true);
			fillTime(s, compHoursText, compMinsText);
			s = (String)props.get("firstNotification"); //$NON-NLS-1$
			fillTime(s, firstHoursText, firstMinsText);
			s = (String)props.get("secondNotification"); //$NON-NLS-1$
			fillTime(s, secondHoursText, secondMinsText);
		}
		dialogChanged();
	}
	
	/**
	 * Reverse of fillTime, used by checkTime for validation and by getPropertiesFromControls for
	 * saving.
	 */
	private int getTime(Text hours, Text mins)
	{
		// Both fields empty returns -1 (unset). One empty field counts as zero, e.g. 1 hour and
		// empty minutes gives 60. Non-numeric text or a negative total throws
		// NumberFormatException, which checkTime catches.
		if((hours.getText().length() == 0) && (mins.getText().length() == 0)) return -1;
		int n = 0;
		if(hours.getText().length() > 0) n += (Integer.parseInt(hours.getText()) * 60);
		if(mins.getText().length() > 0) n += Integer.parseInt(mins.getText());
		if(n < 0) throw new NumberFormatException();
		return n;
	}
	
	public void getPropertiesFromControls(HashMap props)
	{
		if(!deadlineCheck.getSelection())
		{
			props.put("deadlineInterval", "-1"); //$NON-NLS-1$ //$NON-NLS-2$
			props.put("firstNotification", "-1"); //$NON-NLS-1$ //$NON-NLS-2$
			props.put("secondNotification", "-1"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else
		{
			// A blank pair comes back from getTime as -1, so a notification left empty is stored
			// as unset. This relies on text that dialogChanged accepted, since invalid text throws
			// NumberFormatException here.
			props.put("deadlineInterval", String.valueOf(getTime(compHoursText, compMinsText))); //$NON-NLS-1$
			props.put("firstNotification", String.valueOf(getTime(firstHoursText, firstMinsText))); //$NON-NLS-1$
			props.put("secondNotification", String.valueOf(getTime(secondHoursText, secondMinsText))); //$NON-NLS-1$
		}
	}
	
	/**
	 * All three unset, matching what getPropertiesFromControls writes when the box is unchecked.
	 */
	public void getDefaultPropertyValues(HashMap props)
	{
		props.put("deadlineInterval", "-1"); //$NON-NLS-1$ //$NON-NLS-2$
		props.put("firstNotification", "-1"); //$NON-NLS-1$ //$NON-NLS-2$
		props.put("secondNotification", "-1"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/**
	 * Call only after createControl, because the widgets are null before then.
	 */
	public void setReadOnly()
	{
		deadlineCheck.setEnabled(false);
		compHoursText.setEnabled(false);
		compMinsText.setEnabled(false);
		firstHoursText.setEnabled(false);
		firstMinsText.setEnabled(false);
		secondHoursText.setEnabled(false);
		secondMinsText.setEnabled(false);
	}
	
	/**
	 * Any non-zero result passes, including -1 for a blank pair, so blank rows are accepted. A
	 * total of 0, as with 0 hours and blank minutes, gets the non-zero message. Non-numeric input
	 * or a negative total gets the invalid message. On failure the error is already set, so
	 * callers only need to stop.
	 */
	private boolean checkTime(Text h, Text m)
	{
		try
		{
			if(getTime(h,m) != 0) return true;
			updateStatus(Messages.getString("BPDeadlinePage.DeadlineTimesMustBeNonZero")); //$NON-NLS-1$
			return false;
		}
		catch(NumberFormatException e)
		{
			updateStatus(Messages.getString("BPDeadlinePage.DeadlineTimesInvalid")); //$NON-NLS-1$
			return false;
		}
	}

	/**
	 * Field enabling follows the checkbox on every change. Rows are checked in the order
	 * completion, first, second, and the method returns at the first failure, so only that row's
	 * message shows. updateStatus(null) is reached only when every row passes or the box is off.
	 */
	protected void dialogChanged()
	{
		boolean config = deadlineCheck.getSelection();
		compHoursText.setEnabled(config);
		compMinsText.setEnabled(config);
		firstHoursText.setEnabled(config);
		firstMinsText.setEnabled(config);
		secondHoursText.setEnabled(config);
		secondMinsText.setEnabled(config);
		if(config)
		{
			if(!checkTime(compHoursText, compMinsText)) return;
			if(!checkTime(firstHoursText, firstMinsText)) return;
			if(!checkTime(secondHoursText, secondMinsText)) return;
		}
		updateStatus(null);
	}
	
	/**
	 * Null clears the error and lets the page complete; any message blocks completion.
	 */
	private void updateStatus(String message)
	{
		setErrorMessage(message);
		setPageComplete(message == null);
	}

}
