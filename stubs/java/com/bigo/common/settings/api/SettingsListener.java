package com.bigo.common.settings.api;

import com.bigo.common.settings.core.InstanceCreator;

/* Stand-in for the Bigo settings SDK (com.bigo.common.settings, served by no registry here): the helper a generated settings object keeps for itself. */
public interface SettingsListener extends InstanceCreator {
}
