/*
 * Opens a remote document on the device, downloading it first when needed. download builds a local
 * path in the document directory from the name FileUtils.getFileName derives from FILEPATH. If
 * that file exists it is opened at once. Otherwise a FileDownloader task saves it to that path
 * behind a waiting dialog and opens it when the task completes. openDocument passes the path to
 * AppUtils.openFile and shows a toast when no activity can open it.
 */
package net.synero.fjoceaninfo.Document;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.widget.Toast;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

import net.synero.fjoceaninfo.util.AppUtils;
import net.synero.fjoceaninfo.util.FileUtils;
import net.synero.fjoceaninfo.widget.dialog.WaittingDialog;

import org.json.JSONObject;

/**
 * 文件下载工具类
 */
public class DownLoadFile
{

    private Context context;

    public DownLoadFile(Context context)
    {
        this.context = context;
    }

    /**
     * @param fileType 文件类型
     * @param fileName 本地文件路径
     */
    private void openDocument(String fileType, String fileName)
    {
        try
        {
            AppUtils.openFile(context, fileName);

        }
        catch (ActivityNotFoundException e)
        {
            Toast.makeText(context, "手机无法打开此类文档，请下载相关应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 下载文件，本地已存在时直接打开
     */
    public void download(final JSONObject docObj)
    {
        final String fileType = docObj.optString("FILETYPE");
        String urlPath = docObj.optString("FILEPATH");
        String fileName = FileUtils.getFileName(urlPath);
        final String localFile = FileUtils.getDocumentDirectory() + File.separator + fileName;
        File exfile = new File(localFile);
        // Existence is the only check: any file already at this path is opened without downloading
        // again.
        if (exfile.exists())
        {
            openDocument(fileType, localFile);
        }
        else
        {
            final WaittingDialog dialog = new WaittingDialog(context);
            dialog.show();
            // Only the completed and error callbacks act. Progress, pending, paused and warn are
            // empty, so the dialog stays up until one of the two fires.
            FileDownloader.getImpl().create(docObj.optString("FILEPATH")).setPath(localFile).setListener(new FileDownloadListener()
            {
                @Override
                protected void warn(BaseDownloadTask baseDownloadTask)
                {

                }

                @Override
                protected void progress(BaseDownloadTask baseDownloadTask,
                                 int soFarBytes,
                                 int totalBytes)
                {

                }

                @Override
                protected void pending(BaseDownloadTask baseDownloadTask,
                                 int soFarBytes,
                                 int totalBytes)
                {

                }

                @Override
                protected void completed(BaseDownloadTask baseDownloadTask)
                {
                    dialog.cancel();
                    openDocument(fileType, localFile);
                }

                @Override
                protected void error(BaseDownloadTask baseDownloadTask, Throwable e)
                {
                    dialog.cancel();
                    // The exception message is added straight onto the failure text.
                    Toast.makeText(context, "文档下载失败" + e.getMessage(), Toast.LENGTH_LONG).show();
                }

                @Override
                protected void paused(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes)
                {

                }
            }).start();
        }
    }
}
