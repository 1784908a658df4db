package com.obbenor.mesa.servicesdk.ui.dialogcomponents;

/**
 * A tree dialog field, the type ITreeListAdapter is written for. No page of the plugin shows one.
 */
public class TreeListDialogField extends DialogField {
}
