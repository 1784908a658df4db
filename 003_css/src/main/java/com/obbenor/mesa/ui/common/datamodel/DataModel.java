/*
 * Reads and writes bean properties by name through java.beans introspection, and wraps every
 * failure in IllegalArgumentException. A parent keeps one child per collection property. setValue
 * on that property makes the child pick its current element again by the name property and fire
 * PROP_BEAN, which is how bound tables hear of a reloaded list. Children hold no copy: getElements
 * reads the parent's property each time.
 */
package com.obbenor.mesa.ui.common.datamodel;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyDescriptor;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A bean and the properties it shows; values are read and written through the bean's getters and
 * setters. A child model follows a collection property of its parent: its elements are that
 * collection, and its bean is the current element. Listeners of PROP_BEAN hear when the current
 * element changes or the parent's collection is set again; they may be called on any thread.
 */
public class DataModel {

	public static final String PROP_BEAN = "datamodel.bean"; //$NON-NLS-1$

	private Object bean;
	private List properties;
	private PropertyChangeSupport changes = new PropertyChangeSupport(this);
	/**
	 * One child per collection property; creating another for the same property replaces the first
	 * in this map.
	 */
	private Map children = new HashMap();

	private DataModel parent;
	private String collectionProperty;
	private String nameProperty;

	public DataModel(Object bean, List properties) {
		this.bean = bean;
		this.properties = properties;
	}

	public Object getBean() {
		return bean;
	}

	/**
	 * Makes element the current one; listeners of PROP_BEAN are told every time.
	 */
	public void setBean(Object element) {
		this.bean = element;
		// The old value is always null, and PropertyChangeSupport skips only equal non-null pairs,
		// so setting the same element again, or null, still fires.
		changes.firePropertyChange(PROP_BEAN, null, element);
	}

	public Object getValue(String property) {
		return getValue(bean, property);
	}

	/**
	 * The value of a property of any element of this model.
	 */
	public Object getValue(Object element, String property) {
		try {
			// A null element, an unknown property, a property without a getter, or a getter that
			// throws all end as IllegalArgumentException named after the property.
			return descriptor(element, property).getReadMethod().invoke(element);
		} catch (Exception e) {
			throw new IllegalArgumentException(property, e);
		}
	}

	/**
	 * Writes the property to the bean. A child model that follows this property gets its elements
	 * from the new value.
	 */
	public void setValue(String property, Object value) {
		try {
			descriptor(bean, property).getWriteMethod().invoke(bean, value);
		} catch (Exception e) {
			throw new IllegalArgumentException(property, e);
		}
		// Listeners of the property hear of the change only after the write succeeded.
		changes.firePropertyChange(property, null, value);
		DataModel child = getChildModel(property);
		// The child refreshes after the write, so its getElements already sees the new collection.
		if (child != null)
			child.elementsChanged();
	}

	public DataModel createChildDataModel(String collectionProperty, List properties) {
		DataModel child = new DataModel(null, properties);
		child.parent = this;
		child.collectionProperty = collectionProperty;
		children.put(collectionProperty, child);
		return child;
	}

	public DataModel getChildModel(String collectionProperty) {
		return (DataModel) children.get(collectionProperty);
	}

	/**
	 * The property that names an element: when the collection is set again, the element with the
	 * current element's name becomes current.
	 */
	public void setNameProperty(String nameProperty) {
		this.nameProperty = nameProperty;
	}

	public List getProperties() {
		return properties;
	}

	/**
	 * The elements of a child model (its parent's collection); none for a model that is no child.
	 */
	public Collection getElements() {
		Object elements = parent == null ? null : parent.getValue(collectionProperty);
		// A null collection counts as empty; a value that is not a Collection throws
		// ClassCastException.
		return elements == null ? Collections.EMPTY_LIST : (Collection) elements;
	}

	public int size() {
		return getElements().size();
	}

	public void addPropertyChangeListener(String property, PropertyChangeListener listener) {
		changes.addPropertyChangeListener(property, listener);
	}

	public void removePropertyChangeListener(String property, PropertyChangeListener listener) {
		changes.removePropertyChangeListener(property, listener);
	}

	/**
	 * Example: the current page is named "login", and the reloaded list holds a new object named
	 * "login", which becomes current. With no name property, no current bean or no match, the
	 * current element becomes null. Either way PROP_BEAN fires.
	 */
	private void elementsChanged() {
		Object current = null;
		if (bean != null && nameProperty != null) {
			Object name = getValue(bean, nameProperty);
			for (Iterator iter = getElements().iterator(); iter.hasNext() && current == null;) {
				Object element = iter.next();
				// A null name never matches, not even an element whose name is also null.
				if (name != null && name.equals(getValue(element, nameProperty)))
					current = element;
			}
		}
		setBean(current);
	}

	private static PropertyDescriptor descriptor(Object element, String property) throws IntrospectionException {
		// Searches the class's property descriptors linearly, once for every read or write.
		PropertyDescriptor[] descriptors = Introspector.getBeanInfo(element.getClass()).getPropertyDescriptors();
		for (int i = 0; i < descriptors.length; i++) {
			if (descriptors[i].getName().equals(property))
				return descriptors[i];
		}
		throw new IntrospectionException("no property " + property + " in " + element.getClass().getName()); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
