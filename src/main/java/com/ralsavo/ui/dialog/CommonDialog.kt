package com.ralsavo.ui.dialog

/**
 * The produce and profile screens' confirm dialog: the same dialog as [SystemRemindDialog], whose
 * [SystemRemindDialog.configDialogInfo] is the one form their setups take.
 */
typealias CommonDialog = SystemRemindDialog
