package sg.bigo.framework.service.uploadfile;

import sg.bigo.core.component.BaseConfig;

/**
 * Who uploads: sent with every log upload.
 */
public interface ClientInfo extends BaseConfig {
    long getUid();

    int getAppId();

    String getDeviceId();

    byte[] getCookie();
}
