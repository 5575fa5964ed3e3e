package com.bigo.common.settings.core;

/* Stand-in for the Bigo settings SDK (com.bigo.common.settings, served by no registry here): marks the helper a settings object keeps for itself. */
public interface InstanceCreator {
}
