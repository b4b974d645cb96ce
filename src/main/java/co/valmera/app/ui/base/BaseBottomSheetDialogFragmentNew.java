package co.valmera.app.ui.base;

/** The newer sheets' base: the same members. */
public class BaseBottomSheetDialogFragmentNew extends BaseBottomSheetDialogFragment {
}
