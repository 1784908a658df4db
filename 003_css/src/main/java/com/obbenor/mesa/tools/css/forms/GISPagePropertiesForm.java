/*
 * Shows the styles and images of a page model as editing widgets in three tabs (color, image and
 * font) and writes each picked value back into the models. A page arrives through
 * selectionChanged, setFormInput or the listener on the shared page model. update then rebuilds
 * the tab forms and adds one label and chooser per entry. Each chooser keeps its model object
 * under the "datamodel" key, writes the picked value into it, and fires SWT.Selection, which runs
 * the merge action. commit reads those keys back to rebuild the page's style and image lists.
 */
package com.obbenor.mesa.tools.css.forms;

import com.obbenor.mesa.tools.css.CSSEditorAppConfiguration;
import com.obbenor.mesa.tools.css.CSSEditorPlugin;
import com.obbenor.mesa.tools.css.Messages;
import com.obbenor.mesa.tools.css.action.MergeCSSAction;
import com.obbenor.mesa.tools.css.model.GISImageModel;
import com.obbenor.mesa.tools.css.model.GISPageModel;
import com.obbenor.mesa.tools.css.model.GISStyleModel;
import com.obbenor.mesa.ui.common.datamodel.DataModel;
import com.obbenor.mesa.ui.common.swt.SimpleFontDialog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

public class GISPagePropertiesForm {

	public static final String id = "com.obbenor.gis.tools.css.forms.CSSPropertiesForm";
	
	/**
	 * Read once, when the class is initialized, from the plugin preference "imageDir", so a later
	 * change of the preference is not seen. update prefixes it to an image's file name with no
	 * separator added: "img/" and "logo.gif" give "img/logo.gif".
	 */
	private static final String IMAGE_INSTALL_DIR = CSSEditorPlugin.getDefault().getPluginPreferences().getString("imageDir");

	private DataModel pageModel;
	private PropertyChangeListener pageListener;
	/**
	 * Stays false until the first selectionChanged call; until then a change of the shared page
	 * bean only records the page and does not rebuild the tabs.
	 */
	private boolean init;

	private Composite parent;
	private FormToolkit toolkit;
	private CTabFolder tabFolder;
	
	private CTabItem colorTab;
	private ScrolledForm colorForm;
	
	private CTabItem imageTab;
	private ScrolledForm imageForm;

	private CTabItem fontTab;
	private ScrolledForm fontForm;
	
	/**
	 * Page being edited. It is null until one is set, and null again after a structured selection
	 * whose first element is not a page model.
	 */
	private GISPageModel currentPage;
	private Label defaultLabel;

	/**
	 * One listener is shared by every chooser update creates, so each picked value runs the merge
	 * action once.
	 */
	PropertySelectionListener propertySelectionListener = new PropertySelectionListener();

	private MergeCSSAction mergeAction = new MergeCSSAction();

	protected Shell shell;
	

	public GISPagePropertiesForm() {
		mergeAction.init(CSSEditorPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow());
		setupModel();
	}

	private void setupModel() {

		DataModel appModel = CSSEditorAppConfiguration.getInstance().getGISAppModel();
		// The "datamodel.bean" property of this child model holds the page the form follows.
		pageModel = appModel.getChildModel("gisPages");

		pageModel.addPropertyChangeListener("datamodel.bean", pageListener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				
				// The page is recorded on every change, even before init is set, so a later
				// createContents or refresh sees it.
				currentPage = (GISPageModel) pageModel.getBean();
				
				if (init)
					update();
			}
		});
		
	}
	
	public void setFocus() {}
	
	/**
	 * The model outlives the form, so its listener goes with the form. The toolkit exists only
	 * after createContents has built the tabs.
	 */
	public void dispose() {
		pageModel.removePropertyChangeListener("datamodel.bean", pageListener);
		if (toolkit != null)
			toolkit.dispose();
	}

	/**
	 * With no page set, it only shows the placeholder label and leaves toolkit and the forms null.
	 * update calls it again once a page exists, and that call builds the toolkit, the tab folder
	 * and the tabs.
	 */
	public void createContents(Composite parent) {
		this.parent = parent;
		
		if (currentPage == null) {
			defaultLabel = new Label(parent, SWT.NONE);
			defaultLabel.setText(Messages.getString("GISPagePropertiesForm.1")); //$NON-NLS-1$
			return;
		}
		
		// Assumes an earlier call, made while no page was set, created the placeholder, since it
		// is disposed here without a null check.
		defaultLabel.dispose();
		
		toolkit = new FormToolkit(Display.getCurrent());
		tabFolder = new CTabFolder(parent, SWT.NONE);
		tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		setupTabs();
		
		tabFolder.setSelection(0);
	}
	
	/**
	 * Creates only the tabs that are missing or that update disposed because they came out empty,
	 * and leaves live tabs alone. A recreated CTabItem is appended after the surviving tabs, so
	 * the color, image, font order holds only on the first build.
	 */
	private void setupTabs() {
		if (colorTab == null || colorTab.isDisposed()) {
			colorTab = new CTabItem(tabFolder, SWT.NONE);
			colorTab.setText(Messages.getString("GISPagePropertiesForm.2")); //$NON-NLS-1$
			
			colorForm = toolkit.createScrolledForm(tabFolder);
			colorForm.getBody().setLayout(new GridLayout());
			colorForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			
			colorTab.setControl(colorForm);
		}
		
		if (imageTab == null || imageTab.isDisposed()) {
			imageTab = new CTabItem(tabFolder, SWT.NONE);
			imageTab.setText(Messages.getString("GISPagePropertiesForm.3")); //$NON-NLS-1$

			imageForm = toolkit.createScrolledForm(tabFolder);
			imageForm.getBody().setLayout(new GridLayout());
			imageForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

			imageTab.setControl(imageForm);
		}
		
		if (fontTab == null || fontTab.isDisposed()) {
			fontTab = new CTabItem(tabFolder, SWT.NONE);
			fontTab.setText(Messages.getString("GISPagePropertiesForm.4")); //$NON-NLS-1$
			
			fontForm = toolkit.createScrolledForm(tabFolder);
			fontForm.getBody().setLayout(new GridLayout());
			fontForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			
			fontTab.setControl(fontForm);
		}
		
		tabFolder.layout(true);
	}
	
	/**
	 * Swaps each tab's form for a fresh, empty one, which takes every label and chooser of the
	 * previous page with it. Each body gets a two-column grid so update can add label and chooser
	 * pairs side by side. The tabs and forms must exist, which setupTabs ensures when update calls
	 * it.
	 */
	public void setupForms() {
		// detached first: disposing the form that holds the focus hands the focus back to it (GTK)
		colorTab.setControl(null);
		colorForm.dispose();
		colorForm = toolkit.createScrolledForm(tabFolder);
		colorForm.getBody().setLayout(new GridLayout());
		colorForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		colorTab.setControl(colorForm);
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		colorForm.getBody().setLayout(gridLayout);
		
		imageTab.setControl(null);
		imageForm.dispose();
		imageForm = toolkit.createScrolledForm(tabFolder);
		imageForm.getBody().setLayout(new GridLayout());
		imageForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		imageTab.setControl(imageForm);
		
		GridLayout igridLayout = new GridLayout();
		igridLayout.numColumns = 2;

		imageForm.getBody().setLayout(igridLayout);
		
		fontTab.setControl(null);
		fontForm.dispose();
		fontForm = toolkit.createScrolledForm(tabFolder);
		fontForm.getBody().setLayout(new GridLayout());
		fontForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		fontTab.setControl(fontForm);
		
		GridLayout fgridLayout = new GridLayout();
		fgridLayout.numColumns = 2;
		
		fontForm.getBody().setLayout(fgridLayout);
	}

	/**
	 * Always false; the choosers write into the models when a value is picked, not on save.
	 */
	public boolean isDirty() {
		return false;
	}

	/**
	 * Rebuilds the page's style list from the "datamodel" objects on the forms' children, in form
	 * order: colors, then image-tab styles, then fonts. The image list comes from the image tab
	 * alone. onSave is not read.
	 */
	public void commit(boolean onSave) {
		
		// nothing to write before the tabs are built
		if (currentPage == null || colorForm == null) return;
		
		ArrayList styles = new ArrayList();
		ArrayList images = new ArrayList();
		
		Control[] fields = colorForm.getBody().getChildren();

		for (int i = 0; i < fields.length; i++) {
			styles.add(fields[i].getData("datamodel"));
		}
		
		fields = imageForm.getBody().getChildren();
		for (int i = 0; i < fields.length; i++) {
			// The image tab mixes image styles with page image models, so each child is sorted by
			// type. Labels carry no model, match neither type and are left out.
			if (fields[i].getData("datamodel") instanceof GISStyleModel)
				styles.add(fields[i].getData("datamodel"));
			else if (fields[i].getData("datamodel") instanceof GISImageModel) {
				images.add(fields[i].getData("datamodel"));
			}
		}
		
		fields = fontForm.getBody().getChildren();
		for (int i = 0; i < fields.length; i++) {
			styles.add(fields[i].getData("datamodel"));
		}
		
		currentPage.setAvailableStyles(styles);
		currentPage.setAvailableImages(images);
	}

	/**
	 * Accepts only page models and rebuilds the tabs for them; any other input leaves the form
	 * unchanged and returns false. If the tabs are not built yet, createContents must already have
	 * run so that parent is set.
	 */
	public boolean setFormInput(Object input) {
		if (input instanceof GISPageModel) {
			currentPage = (GISPageModel) input;
			update();
			return true;
		}
		return false;
	}
	
	public boolean isStale() {
		return false;
	}
	
	public void refresh() {
		if (currentPage != null)
			update();
	}
	
	/**
	 * Commits the widgets into the page being left before currentPage changes; committing after
	 * the switch would write the old widgets into the new page. A structured selection whose first
	 * element is not a page clears the page without a rebuild. A non-structured selection keeps
	 * the current page.
	 */
	public void selectionChanged(IFormPart part, ISelection selection) {
		
		init = true;
		commit(true);
		
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection ssel = (IStructuredSelection) selection;
			if (ssel.getFirstElement() instanceof GISPageModel) {
				currentPage = (GISPageModel) ssel.getFirstElement();
				update();
			} else {
				currentPage = null;
			}
		}
	}

	/**
	 * Rebuilds all tab content for currentPage, which must be non-null. It builds the contents on
	 * first use, restores missing tabs, swaps in empty forms, then adds a label and chooser per
	 * style by type and per page image. Tabs left empty are disposed.
	 */
	private void update() {
		
		if (colorForm == null) {
			createContents(parent);
			parent.redraw();
			parent.layout(true, true);
		}
		
		setupTabs();
		setupForms();
		
		Iterator iter = currentPage.getAvailableStyles().iterator();
	
		while (iter.hasNext()) {
			
			Object o = iter.next();
			// Entries that are not style models, null included, are printed to standard output and
			// skipped.
			if (!(o instanceof GISStyleModel)) {
				System.out.println(o);
				continue;
			}
			
			GISStyleModel style = (GISStyleModel) o;

			if (style != null) {
				
				if (style.getType() == GISStyleModel.TYPE_COLOR) {
				
					toolkit.createLabel(colorForm.getBody(), style.getDescription(), SWT.NONE);
					ColorChooser colorChooser = new ColorChooser(colorForm.getBody());
					// The model must be attached before setSelectedValue, which casts it from this
					// key. The listener is added afterwards, so filling in the starting value
					// writes the model but does not run the merge action; the other choosers
					// follow the same order.
					colorChooser.setData("datamodel", style); //$NON-NLS-1$
					
					colorChooser.setSelectedValue(style.getRGBValue());
					colorChooser.addListener(SWT.Selection, propertySelectionListener);

				} else if (style.getType() == GISStyleModel.TYPE_IMAGE) {
					
					Label ilabel = toolkit.createLabel(imageForm.getBody(), style.getDescription(), SWT.NONE);
					ilabel.setToolTipText(Messages.getString("GISPagePropertiesForm.34")); //$NON-NLS-1$
					ImageChooser imageChooser = new ImageChooser(imageForm.getBody());
					imageChooser.setData("datamodel", style); //$NON-NLS-1$
					
					// Loading the stored location also writes it back into the style and scales
					// the preview. A path that is null or cannot be loaded leaves the chooser
					// empty.
					imageChooser.setSelectedValue(style.getImageLocation());
					imageChooser.addListener(SWT.Selection, propertySelectionListener);
					
				} else if (style.getType() == GISStyleModel.TYPE_FONT) {
					
					toolkit.createLabel(fontForm.getBody(), style.getDescription());
					FontChooser fontChooser = new FontChooser(fontForm.getBody());
					fontChooser.setData("datamodel", style); //$NON-NLS-1$
					// Only the font name reaches the model, because FontChooser stores the name
					// and not size or style.
					fontChooser.setSelectedValue(style.getFontValue());
					fontChooser.addListener(SWT.Selection, propertySelectionListener);
				}
			}
		}

		iter = currentPage.getAvailableImages().iterator();

		while (iter.hasNext()) {

			Object o = iter.next();
			
			if (!(o instanceof GISImageModel))
				return;
			
			GISImageModel image = (GISImageModel) o;
			
			if (image != null) {
				Label ilabel = toolkit.createLabel(imageForm.getBody(), image.getDescription(), SWT.NONE);
				ilabel.setToolTipText(Messages.getString("GISPagePropertiesForm.15")); //$NON-NLS-1$
				
				ImageChooser imageChooser = new ImageChooser(imageForm.getBody());
				imageChooser.setData("datamodel", image); //$NON-NLS-1$
				// The chooser then writes a fresh ImageData, read from this joined path, into the
				// image model.
				imageChooser.setSelectedValue(GISPagePropertiesForm.IMAGE_INSTALL_DIR + image.getFileName());
				imageChooser.addListener(SWT.Selection, propertySelectionListener);
				
				
			}
		}
		
		toolkit.paintBordersFor(colorForm);
		toolkit.paintBordersFor(imageForm);
		toolkit.paintBordersFor(fontForm);
		
		// A tab whose form body stays empty is disposed, so a page without colors, images or fonts
		// shows no tab for them.
		if (colorForm.getBody().getChildren().length == 0) {
			colorTab.dispose();
		}
		
		if (imageForm.getBody().getChildren().length == 0) {
			imageTab.dispose();
		}
		
		if (fontForm.getBody().getChildren().length == 0) {
			fontTab.dispose();
		}
		
		tabFolder.layout(true); 
		parent.redraw();
		parent.layout(true, true);
		
	}

	/**
	 * Font picker: a text field shows the chosen font's name, and the "..." button opens a
	 * SimpleFontDialog whose result goes through setSelectedValue.
	 */
	private class FontChooser extends Composite {

		private FontData selectedValue;
		private Text txtFont;
		
		public FontChooser(Composite parent) {
			super(parent, parent.getStyle() | SWT.FLAT);
			setBackground(parent.getBackground());
			init();
		}

		private void init() {
			
			GridLayout gridLayout = new GridLayout();
			gridLayout.numColumns = 2;
			
			setLayout(gridLayout);
			
			GridData gd = new GridData();
	
			txtFont = new Text(this, SWT.FLAT | SWT.BORDER);
			txtFont.setBackground(getBackground());
			gd.widthHint = 50;
			txtFont.setLayoutData(gd);
			
			Button b = new Button (this, SWT.FLAT); 

			gd = new GridData();
			gd.heightHint = 18;
			
			b.setLayoutData(gd);
			b.setText("..."); //$NON-NLS-1$
			b.setBackground(getBackground());
			b.addSelectionListener(new SelectionAdapter() { 
				public void widgetSelected(SelectionEvent e) { 

					final SimpleFontDialog cd = new SimpleFontDialog (getShell()); 
					cd.setText(Messages.getString("GISPagePropertiesForm.18")); //$NON-NLS-1$
					cd.setResetText(Messages.getString("GISPagePropertiesForm.19")); //$NON-NLS-1$
					cd.setPreviewText(Messages.getString("GISPagePropertiesForm.20")); //$NON-NLS-1$
					cd.setOkText(Messages.getString("GISPagePropertiesForm.21")); //$NON-NLS-1$
					cd.setCancelText(Messages.getString("GISPagePropertiesForm.22")); //$NON-NLS-1$
					
					setSelectedValue(cd.open()); 
				}
			}); 
			
		}
		
		public FontData getSelectedValue() {
			return selectedValue;
		}
	
		/**
		 * A null font changes nothing. Otherwise it shows the name, stores only that name as the
		 * style's value, and fires SWT.Selection with the FontData as the event data.
		 */
		public void setSelectedValue(FontData font) {
			
			if (font == null) return;
			
			selectedValue = font;

			if (font != null) {
				txtFont.setText(font.getName());
			}
			
			((GISStyleModel) getData("datamodel")).setValue(selectedValue.getName()); //$NON-NLS-1$
			
			Event event = new Event();
			event.data = getSelectedValue();
			
			notifyListeners(SWT.Selection, event);
		}
	}
	
	/**
	 * Text field that writes its content into the attached style's value when it loses focus; a
	 * null value is shown and stored as an empty string.
	 */
	private class CSSText extends Composite {

		private String selectedValue;
		private Text text;
		
		public CSSText(Composite parent) {
			super(parent, parent.getStyle());
			setBackground(parent.getBackground());
			init();
		}

		private void init() {
			
			GridLayout gridLayout = new GridLayout();
			gridLayout.numColumns = 1;
			
			setLayout(gridLayout);
			
			text = new Text(this, SWT.FLAT | SWT.BORDER);
			
			GridData gd = new GridData();
			gd.widthHint = 50;
			
			text.setLayoutData(gd);

			text.addFocusListener(new FocusListener() {
				public void focusGained(FocusEvent e) {}

				public void focusLost(FocusEvent e) {
					
					setSelectedValue(text.getText());
					((GISStyleModel) getData("datamodel")).setValue(selectedValue); //$NON-NLS-1$
				}
			});
		}
		
		private void setSelectedValue(String newValue) {
			if (newValue == null) newValue = ""; //$NON-NLS-1$
			selectedValue = newValue;
			text.setText(newValue);
		}
		
		private String getSelectedValue() {
			return selectedValue;
		}
	}
	
	/**
	 * Image picker: a bordered label previews the chosen file, and the "..." button opens a file
	 * dialog limited to .gif and .GIF. The attached model may be an image style or a page image
	 * model, and setSelectedValue writes to whichever it is.
	 */
	private class ImageChooser extends Composite {

		private String selectedValue;
		private Label imageLabel;
		private Image selectedImage;
		
		public ImageChooser(Composite parent) {
			super(parent, parent.getStyle());
			setBackground(parent.getBackground());
			init();
			setSize(50, 250);
		}

		private void init() {
			
			GridLayout gridLayout = new GridLayout();
			gridLayout.numColumns = 2;
			
			setLayout(gridLayout);
			
			GridData gd = new GridData();
			imageLabel = new Label(this, SWT.FLAT | SWT.BORDER);
			imageLabel.setAlignment(SWT.LEFT);
			
			gd.widthHint = 195; 
			gd.heightHint = 30;
			imageLabel.setLayoutData(gd);
			imageLabel.setBackground(getBackground());

			Button b = new Button (this, SWT.FLAT); 

			gd = new GridData();
			gd.heightHint = 18;
			
			b.setLayoutData(gd);
			b.setText("..."); //$NON-NLS-1$
			b.setBackground(getBackground());
			b.addSelectionListener(new SelectionAdapter() { 
				public void widgetSelected(SelectionEvent e) { 
					
					FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
					dialog.setFilterNames(new String[] {Messages.getString("GISPagePropertiesForm.23")}); //$NON-NLS-1$
					dialog.setFilterExtensions(new String[] {"*.gif", "*.GIF"}); //$NON-NLS-1$ //$NON-NLS-2$
					setSelectedValue(dialog.open());
				}
			}); 
			
		}
		
		private void setSelectedValue(String newValue) {
			
			// A cancelled file dialog returns null, which leaves everything unchanged.
			if (newValue == null) return;
			
			selectedValue = newValue;
			
			if (selectedImage != null) selectedImage.dispose();
			
			// If SWT cannot load the file, the call ends here: the model is not written and no
			// selection event fires.
			try {
				selectedImage = new Image(Display.getCurrent(), selectedValue);
			} catch (Exception ex) {
				return;
			}
				
			// An image style keeps only the path; a page image model gets the pixel data, read
			// again from the file.
			if (getData("datamodel") instanceof GISStyleModel) {
				((GISStyleModel) getData("datamodel")).setImageLocation(selectedValue); //$NON-NLS-1$
			} else if (getData("datamodel") instanceof GISImageModel) {
				((GISImageModel) getData("datamodel")).setImageData(new ImageData(selectedValue));  //$NON-NLS-1$
			}
			
			int width = selectedImage.getImageData().width;
			int height = selectedImage.getImageData().height;
			
			// shrink images that do not fit the preview label
			if (selectedImage.getImageData().width > 195 || selectedImage.getImageData().height > 30) {
						
				// Previews larger than the 195 by 30 label are cut to a third on each side, and
				// each side is capped independently, so the aspect ratio can change. 900 by 60
				// gives min(297, 195) by min(19, 30), that is 195 by 19; 300 by 20 gives 99 by 6.
				selectedImage = new Image(Display.getCurrent(), selectedImage.getImageData().scaledTo(Math.min((int)(width * .33), 195), Math.min((int)(height * .33), 30)));
				
			}
			
			imageLabel.setImage(selectedImage);
		
			getParent().redraw();
			imageLabel.redraw();
			redraw();
			
			Event event = new Event();
			event.data = getSelectedValue();
			
			notifyListeners(SWT.Selection, event);
			
		}

		private String getSelectedValue() {
			return selectedValue;
		}
		
	}
	
	/**
	 * Color picker: a disabled text field acts as a swatch painted in the chosen color, and the
	 * "..." button opens a ColorDialog that starts from the style's current RGB.
	 */
	private class ColorChooser extends Composite {

		private RGB selectedValue;
		private Text bgColor;
		
		public ColorChooser(Composite parent) {
			super(parent, parent.getStyle() | SWT.FLAT);
			setBackground(parent.getBackground());
			init();
		}

		private void init() {
			
			GridLayout gridLayout = new GridLayout();
			gridLayout.numColumns = 2;
			
			setLayout(gridLayout);

			GridData gd = new GridData();

			bgColor = new Text(this, SWT.FLAT | SWT.BORDER);
			bgColor.setEnabled(false);
			bgColor.setBackground(getBackground());
			gd.widthHint = 50;
			bgColor.setLayoutData(gd);
			
			Button b = new Button (this, SWT.FLAT); 

			gd = new GridData();
			gd.heightHint = 18;
			
			b.setLayoutData(gd);
			b.setText("..."); //$NON-NLS-1$
			b.setBackground(getBackground());
			b.addSelectionListener(new SelectionAdapter() { 
				public void widgetSelected(SelectionEvent e) { 
					final ColorDialog cd = new ColorDialog (getShell()); 
					cd.setText(Messages.getString("GISPagePropertiesForm.0")); //$NON-NLS-1$
					cd.setRGB(((GISStyleModel) getData("datamodel")).getRGBValue()); //$NON-NLS-1$
					setSelectedValue(cd.open()); 
				}
			}); 
			
		}
		
		public RGB getSelectedValue() {
			return selectedValue;
		}

		/**
		 * A cancelled dialog returns null and changes nothing. Otherwise the swatch is repainted,
		 * the style's RGB is set and SWT.Selection fires with the RGB as the event data.
		 */
		public void setSelectedValue(RGB color) {
			
			if (color == null) return;
			
			selectedValue = color;
			bgColor.setBackground(new Color(getDisplay(),selectedValue));
			
			((GISStyleModel) getData("datamodel")).setRGBValue(selectedValue); //$NON-NLS-1$
			
			Event event = new Event();
			event.data = getSelectedValue();
			
			notifyListeners(SWT.Selection, event);
		}
	}

	public Object getFormInput() {
		return currentPage;
	}

	/**
	 * Receives SWT.Selection from every chooser and runs the merge action, ignoring the event's
	 * data.
	 */
	private class PropertySelectionListener implements Listener {
		
		public PropertySelectionListener() {}

		public void handleEvent(Event event) {
			
			mergeAction.run(null);
			
		}
		
	}

}
