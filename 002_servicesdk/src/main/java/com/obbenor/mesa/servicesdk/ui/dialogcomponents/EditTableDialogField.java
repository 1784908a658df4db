package com.obbenor.mesa.servicesdk.ui.dialogcomponents;

/**
 * An editable table dialog field, the type IEditTableAdapter is written for. No page of the
 * plugin shows one.
 */
public class EditTableDialogField extends DialogField {
}
