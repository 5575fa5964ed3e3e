package com.ralsavo.home.widget

import com.ralsavo.ui.widget.casemanager.CaseViewConfig

/** The empty case of home's song lists: the plain empty state, without retry. */
class HomeCaseWidget : CaseViewConfig(false)
