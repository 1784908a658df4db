/*
 * Builds one row of a form: a title-coloured caption label, then either a single-line text label
 * or a hyperlink holding the value, both created through the given FormToolkit in the parent
 * composite. The boolean passed to the constructor fixes which value widget exists. getValue reads
 * that widget, while setValue and setLink change only their own kind and do nothing otherwise.
 */
package com.obbenor.mesa.servicesdk.ui.editors;

import com.obbenor.mesa.servicesdk.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.IFormColors;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;

public class FormEntry 
{
	private final static String BLANK = "";
	/**
	 * Only the widget matching this flag is created, so the other of text or link stays null for
	 * the entry's lifetime.
	 */
	private boolean isLink = false; 
	
	private Label  label = null;
	private Label   text = null;
	private Hyperlink link = null;
	
	private String  unavail = null;
	
	/**
	 * @param parent
	 * @param toolkit
	 * @param labelText
	 * @param labelValue
	 * @param linkValue
	 */
	public FormEntry(Composite parent, FormToolkit toolkit, String labelText, String labelValue, boolean linkValue) 
	{
		unavail = Messages.getString("FormEntry_Unavailable");

		this.isLink = linkValue;
		// make the label
		label = toolkit.createLabel(parent, labelText);
		// set the label color
		label.setForeground(toolkit.getColors().getColor(IFormColors.TITLE));
		// make it look good
		label.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_CENTER));
		// A null value gives an empty widget, not the unavailable text. That text appears only
		// when null is later passed to setValue or setLink.
		if (labelValue != null)
		{
			if (linkValue == true)
			{
				makeLink(parent, toolkit, labelValue);
			}
			else
			{
				text  = toolkit.createLabel(parent, labelValue, SWT.SINGLE);
			}
		}
		else
		{
			if (linkValue == true)
			   makeLink(parent, toolkit, BLANK);
			else
				// make it
				text  = toolkit.createLabel(parent, BLANK, SWT.SINGLE);			
		}
		
		// Both branches above have just created the widget named by linkValue, so it is non-null
		// here.
		if (linkValue)
			link.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		else
		  text.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
	}
	/**
	 * @param parent
	 * @param toolkit
	 * @param labelText
	 * @param linkValue
	 */
	public FormEntry(Composite parent, FormToolkit toolkit, String labelText, boolean linkValue) 
	{
		this(parent, toolkit, labelText, null, linkValue);
	}
	
	
	private void makeLink(Composite parent, FormToolkit toolkit, String value)
	{
		// make it
		link = toolkit.createHyperlink(parent, value, SWT.NO_FOCUS);
		// link events are ignored
		link.addHyperlinkListener(new IHyperlinkListener() 
		{
			public void linkEntered(HyperlinkEvent e) 
			{
			}
			public void linkExited(HyperlinkEvent e) 
			{
			}
			public void linkActivated(HyperlinkEvent e) 
			{
			}
		});
	}

	public String getValue()
	{
		String val = null;
		
		if (isLink)
			val = link.getText();
		else
			val = text.getText();
		
		return val;
	}
	
	/**
	 * On a link entry text is null and this call does nothing. Passing null shows the localized
	 * unavailable message.
	 */
	public void setValue(String value)
	{
		if (text != null)
		{
			text.setText(value != null ? value : unavail);
		}
	}	
	
	/**
	 * The underline flag is applied on every call, even when value is null.
	 */
	public void setLink(String value, boolean underlineLink)
	{
		if (link != null)
		{
			link.setText(value != null ? value : unavail);
			link.setUnderlined(underlineLink);
		}
	}		
}
