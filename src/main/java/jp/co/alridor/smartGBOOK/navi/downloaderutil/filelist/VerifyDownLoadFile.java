/*
 * Checks each file recorded for a map package against its copy on disk under a root path. When any
 * file is missing or has the wrong size, it marks the files and the package as ERROR in the DAO
 * and removes the bad files.
 */
package jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VerifyDownLoadFile {

    /**
     * ファイルをチェックします.
     * 
     * @param mapDao
     * @param mapInfo ファイル情報
     * @param rootPath 地図格納ルートパス
     * @return 整合性OK true
     */
    public static boolean veriryFile(MapInfoDAO mapDao, MapInfo mapInfo, String rootPath) {
        boolean conformOK = true;
        // ステータス更新対象のエラーファイルリスト
        List<MapFileInfo> updateErrorList = new ArrayList<MapFileInfo>();
        // ファイルサイズエラーファイルリスト
        List<MapFileInfo> fileSizeErrorList = new ArrayList<MapFileInfo>();
        List<MapFileInfo> fileList = mapDao.selectMapFileInfo(mapInfo.getPackageId());

        // ファイルサイズチェック
        int listSize = fileList.size();
        for (int i = 0; i < listSize; i++) {
            // ファイルパス取得
            MapFileInfo fileInfo = fileList.get(i);
            // Each failing file is saved as ERROR at once, then kept in both lists for the package
            // update and the deletion.
            if (!checkFileSize(rootPath, fileInfo)) {
                fileInfo.setStatus(MapInfoStatus.ERROR);
                mapDao.updateStatus(fileInfo);
                updateErrorList.add(fileInfo);
                fileSizeErrorList.add(fileInfo);
                conformOK = false;
            }
        }

        if (!conformOK) {
            // ルートテーブルの更新
            mapInfo.setStatus(MapInfoStatus.ERROR);
            // Files are deleted only when the package-level status update reports success.
            if (mapDao.updateStatuses(mapInfo, updateErrorList)) {
                // エラーファイル削除
                int size = fileSizeErrorList.size();
                for (int i = 0; i < size; i++) {
                    MapFileInfo errorFile = fileSizeErrorList.get(i);
                    // Paths containing a parent reference were already failed by checkFileSize,
                    // but they are left on disk rather than deleted.
                    if (hasParentReference(errorFile.getDestPath())) {
                        continue;
                    }
                    File dirFile = new File(rootPath + errorFile.getDestPath());
                    FileUtils.delete(dirFile);
                }
            }
        }
        return conformOK;
    }

    /**
     * ファイルサイズをチェックします.
     * 
     * @param file ファイル情報
     * @param rootPath 地図格納ルートパス
     * @return true：整合性OK false：整合性NG
     */
    public static boolean checkFileSize(String rootPath, MapFileInfo file) {
        // A path with a ".." segment counts as a mismatch without touching the file system.
        if (hasParentReference(file.getDestPath())) {
            return false;
        }
        String filePath = rootPath + file.getDestPath();
        File dirFile = new File(filePath);

        // ファイルが存在しなければ、NGを返す
        if (!dirFile.exists()) {
            return false;
        }

        // ファイルサイズをチェック
        long fileSze = dirFile.length();

        // The recorded size must equal the on-disk length exactly; for example, 1024 recorded
        // against 1000 bytes fails.
        if (file.getSize() != fileSze) {
            return false;
        }

        return true;
    }

    /**
     * パスに親ディレクトリ参照が含まれるかを判定します.
     * 
     * @param destPath 格納先パス
     * @return true：親ディレクトリ参照あり
     */
    private static boolean hasParentReference(String destPath) {
        if (destPath == null) {
            return false;
        }
        // Splits on both slash and backslash, so "maps/../x" gives the parts "maps", "..", "x" and
        // returns true, while a name such as "a..b" stays one part and does not match.
        for (String part : destPath.split("[/\\\\]")) {
            if ("..".equals(part)) {
                return true;
            }
        }
        return false;
    }

}
