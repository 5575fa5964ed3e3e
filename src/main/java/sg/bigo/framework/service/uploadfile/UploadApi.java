package sg.bigo.framework.service.uploadfile;

import java.io.File;
import java.io.FileFilter;

import sg.bigo.core.component.Component;
import sg.bigo.framework.service.uploadfile.manage.LogUploader;

/**
 * Uploads log files: a directory (zipped first) or a ready zip file.
 */
public interface UploadApi extends Component {
    void uploadDirectory(File directory, FileFilter fileFilter, int logType, int uploadType, String tag, String value,
                         LogUploader.UploadCallback callback);

    void uploadFile(File file, int logType, LogUploader.UploadCallback callback);
}
