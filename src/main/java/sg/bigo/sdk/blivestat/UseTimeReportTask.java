/*
 * Reads use-time records saved in the "statsdk_use_time_info" file in the app files directory,
 * sends them as one immediate event with a page_list field, then deletes the file.
 */
package sg.bigo.sdk.blivestat;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.common.AppContext;
import sg.bigo.common.FileUtils;

final class UseTimeReportTask implements Runnable {
    @Override
    public final void run() {
        Context context = AppContext.getContext();
        String page_list = FileUtils.readString(new File(context.getFilesDir(), "statsdk_use_time_info"));//读取本地存的文件内容
        // A missing or empty file means nothing to report.
        if (TextUtils.isEmpty(page_list)) {
            return;
        }
        Map<String, String> extMap = new HashMap<>();
        extMap.put("page_list", page_list);
        sdk.reportGeneralEventImmediately("010107001", extMap);
        context = AppContext.getContext();
        // The file is deleted only after the report call returns, so an exception before this
        // point leaves it for the next run.
        FileUtils.deleteFile(new File(context.getFilesDir(), "statsdk_use_time_info"));
    }

    final BLiveStatisSDK sdk;

    UseTimeReportTask(BLiveStatisSDK sdk) {
        this.sdk = sdk;
    }
}
