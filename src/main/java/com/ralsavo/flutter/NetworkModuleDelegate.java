/*
 * Routes Flutter method-channel calls to three static NetworkModule handlers, each keyed by the
 * module name plus a suffix. register binds all three names to this delegate. handle matches the
 * incoming method name and runs module.onInit once, before the first matched call. It then wraps
 * the arguments in a ValueReader and the result in a ResultSender and passes both on. Any name
 * that matches none of the three is answered with an error.
 */
package com.ralsavo.flutter;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import sg.bigo.kyiv.KyivManager;
import sg.bigo.kyiv.KyivPlugin;
import sg.bigo.kyiv.bridge.MethodDelegate;
import sg.bigo.mobile.android.flutter.terra.ValueReader;
import sg.bigo.mobile.android.flutter.terra.TerraModule;
import sg.bigo.mobile.android.flutter.terra.ResultSender;

public class NetworkModuleDelegate implements MethodDelegate {
  /**
   * Set to true after onInit, so only the first matched call initializes the module.
   */
  private boolean initialized = false;
  private final NetworkModule module;

  public NetworkModuleDelegate(TerraModule module) {
    // The cast throws ClassCastException if the given module is not a NetworkModule.
    this.module = (NetworkModule) module;
  }

  private void ensureModuleInitialized() {
    if (this.initialized) {
      return;
    } else {
      module.onInit();
      initialized = true;
    }
  }

  @Override
  public final void handle(MethodCall methodCall, MethodChannel.Result rawResult) {
    if ((NetworkModule.getModuleName() + "/currentAppEnv").equals(methodCall.method)) {
      ValueReader reader = new ValueReader(methodCall.arguments, methodCall.method);
      ensureModuleInitialized(); {
      ResultSender resultSender = new ResultSender(rawResult);
      NetworkModule.getEnvId(reader, resultSender);
      return;
    }
    }

    if ((NetworkModule.getModuleName() + "/handleError").equals(methodCall.method)) {
      // Unlike the other two routes, the raw arguments are first copied into a ResCodeResponse,
      // and the handler reads that object instead.
      ResCodeResponse request = new ResCodeResponse();
      request.setValue(methodCall.arguments);

      ValueReader reader = new ValueReader((Object) request, methodCall.method);
      ensureModuleInitialized(); {
      ResultSender resultSender = new ResultSender(rawResult);
      NetworkModule.logout(reader, resultSender);
      return;
    }
    }

    if ((NetworkModule.getModuleName() + "/currentBaseUrl").equals(methodCall.method)) {
      ValueReader reader = new ValueReader(methodCall.arguments, methodCall.method);
      ensureModuleInitialized(); {
      ResultSender resultSender = new ResultSender(rawResult);
      NetworkModule.getEnvName(reader, resultSender);
      return;
    }
    }

    KyivManager.isDebugMode();
    // The error message names the unmatched method.
    rawResult.error(("no reg method " + methodCall.method), "", null);
  }

  @Override
  public final void register() {
    KyivPlugin.registerHandler(NetworkModule.getModuleName() + "/currentAppEnv", this);
    KyivPlugin.registerHandler(NetworkModule.getModuleName() + "/handleError", this);
    KyivPlugin.registerHandler(NetworkModule.getModuleName() + "/currentBaseUrl", this);
  }
}
