/*
 * Supplies the feature switches, map notice text and a monthly usage limit for one navigation
 * variant. The limit is kept in a text file on external storage that holds one yyyyMMdd line for
 * each day navigation was recorded. setRegulationNavigation appends today's line, and
 * isRegulationNavigation asks isAvailableNavigation whether the limit is reached. Both first let
 * checkRegulationMonth empty the file when its last line is from another year or month, and five
 * lines in the file is the limit.
 */
package jp.co.alridor.smartGBOOK.navi;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class auSmartPassAppBehavior extends NaviAppBehavior {


    @Override
    public MenuOption getAppMenuOption() {
        return new MenuOption();
    }


    @Override
    public boolean isTrafficJamPushEnable() {
        return true;
    }

    @Override
    public boolean isCityMapAvailable() {
        return false; // 利用不可
    }

    @Override
    public boolean isVicsAvailable() {
        return false; // 利用不可
    }

    @Override
    public boolean isVoceAgentAvailable() {
        return false; // 利用不可
    }

    @Override
    public boolean isNavigationAlwaysAvailable() {
        return true;
    }

    @Override
    public boolean isHelpnetAvailable() {
        return false; // 利用不可
    }


    /**
     * テスト用ファイル(smartGBOOK_jp/TMP/auSmartPass)の存在有無を判断する
     * return boolean
     */
    static boolean isAuSmartPassDebugEnable() {
        // True only when a marker path under the external storage root exists; the file content is
        // never read, and the directory differs from the one used for the limit file.
        return new File(Environment.getExternalStorageDirectory().toString() + "/smartGBOOK_jp/TMP/auSmartPass").exists();
    }


// パーミッション表示

    @Override
    public String getMapPermissionText() {
        return "\r\n" + "この地図の作成に当たっては、国土地理院長の承認を得て、同院発行の50万分の1　地方図、2万5千分の1地形図及び電子地形図25000を使用した。（承認番号 平29情使、第444－B39号）";
    }


// 規制対応

    // 本日分の記録あり
    private final int REGULATION_TODAY = 0;
    // 記録回数が上限未満
    private final int REGULATION_ENOUGH_SPACE_TO_FILL = 1;
    // 記録回数が上限に到達
    private final int REGULATION_FULL_SPACE_TO_FILL = 2;

    // 規制情報の記録ファイル
    private File getFilePath() {
        // Lives under the same directory name that getAppDirectoryName returns; callers create it
        // empty when it is absent.
        return new File(Environment.getExternalStorageDirectory().toString() + "/smartGBOOK_jp_au/User/ausmartpassreg");
    }


    //規制情報書き込み
    @Override
    public void setRegulationNavigation(Context context) {
        File auSmartPassregFile = getFilePath();
        if (!auSmartPassregFile.exists()) {
            try {
                auSmartPassregFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return; // 作成失敗
            }
        }

        BufferedReader br = null;
        // fcount counts every line, blank ones included, while fstr keeps only non-blank lines
        // each ending in a newline, and fdate ends as the last non-blank line.
        int fcount = 0;
        String fstr = "";
        String fget = "";
        String fdate = "";

        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(auSmartPassregFile)));

            while ((fget = br.readLine()) != null) {
                fcount++;

                if (!"".equals(fget)) {
                    fstr += fget + "\n";
                    fdate = fget;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // ファイル内容が正しければ月判定
        if (fcount > 0) {
            // The file has already been emptied on disk at this point, so the in-memory copy is
            // cleared too; otherwise the old lines would be written back below.
            if (checkRegulationMonth(context, auSmartPassregFile, fdate)) {
                // 月が違ったらファイル内容をリセットするので、読み込み内容もリセット
                fstr = "";
                fcount = 0;
            }
        }

        // Writes only while there are fewer than five lines and the last line's day of month
        // differs from today's, rewriting the whole file as the kept lines plus today's date; four
        // lines from earlier days this month grow to five, and isAvailableNavigation then reports
        // full unless the last line is today.
        if (0 <= fcount && fcount < 5){
            if (!isValidDate(fdate)) {
                // 本日の日付を追記
                writeRegFile(context, auSmartPassregFile, fstr, true);
            }
        }
    }


    //規制判定
    @Override
    public boolean isRegulationNavigation(Context context) {
        boolean bret = false;
        final File auSmartPassregFile = getFilePath();
        if (!auSmartPassregFile.exists()) {
            try {
                auSmartPassregFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false; // 作成失敗
            }
        }

        int respone = isAvailableNavigation(context, auSmartPassregFile);
        // True for the today-recorded and below-limit states, false when full or when the file
        // cannot be created.
        bret = (respone != REGULATION_FULL_SPACE_TO_FILL);

        return bret;
    }

    private void writeRegFile(Context context, File targetFile, String writeData, boolean storeDate) {
        FileOutputStream outputFile = null;
        OutputStreamWriter writeFile = null;

        try {
            // Without append mode FileOutputStream truncates the file, so writeData must hold
            // every line to keep; today's date goes last with no trailing newline.
            outputFile = new FileOutputStream(targetFile);
            writeFile = new OutputStreamWriter(outputFile);
            String strToday = storeDate ? getStrToday() : "";

            writeFile.write(writeData + strToday);
            writeFile.close();

            outputFile.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String getStrToday() {
        String strret = "";
        Calendar cal = Calendar.getInstance();
        if (cal != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            strret = sdf.format(cal.getTime());
        }
        return strret;
    }


    private int isAvailableNavigation(Context context, File targetFile) {
        // Starts at full so a failed read counts as limit reached; a line whose leading part is
        // not numeric makes parseInt throw, and the catch below also turns that into full.
        int ret = REGULATION_FULL_SPACE_TO_FILL;

        int fcount = 0;
        String fget = "";

        BufferedReader bReader = null;
        boolean isValid = false;
        try {
            bReader = new BufferedReader(new InputStreamReader(new FileInputStream(targetFile.toString())));
            String fdate = "";
            while ((fget = bReader.readLine()) != null) {
                fcount++;
                if (!"".equals(fget)) fdate = fget;
            }

            // ファイル内容が正しければ月判定
            if (fcount > 0) {
                if (checkRegulationMonth(context, targetFile, fdate)) {
                    // 月が違ったらファイル内容をリセット
                    fcount = 0;
                }
            }

            // Today's entry outranks the count: five lines with the last from today give
            // REGULATION_TODAY, five with the last from an earlier day give full, and fewer than
            // five otherwise give enough space.
            ret = (fcount < 5) ? REGULATION_ENOUGH_SPACE_TO_FILL : REGULATION_FULL_SPACE_TO_FILL;

            isValid = (fcount > 0) && isValidDate(fdate);
            if (isValid) ret = REGULATION_TODAY;
            else if (fcount >= 5) ret = REGULATION_FULL_SPACE_TO_FILL;

        } catch (Exception e) {
            e.printStackTrace();
            ret = REGULATION_FULL_SPACE_TO_FILL;
        } finally {
            if (bReader != null) {
                try {
                    bReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    private boolean checkRegulationMonth(Context context, File targetFile, String fstr) {
        boolean changed = false;
        Calendar cal = Calendar.getInstance();

        if (fstr != null) {
            if (fstr.length() >= 8){
                String strYear = fstr.substring(0, 4);
                // The year is compared first and the month only when the year matches;
                // Calendar.MONTH is zero-based, hence the plus one, and lines shorter than eight
                // characters never count as changed.
                changed = (cal.get(Calendar.YEAR) != Integer.parseInt(strYear));
                if (!changed) {
                    String strMonth = fstr.substring(4, 6);
                    changed = ((cal.get(Calendar.MONTH) + 1) != Integer.parseInt(strMonth));
                }
            }
            // Empties the file on disk, so callers must also drop anything they already read from
            // it.
            if (changed) writeRegFile(context, targetFile, "", false);
        }
        return changed;
    }

    private boolean isValidDate(String fstr) {
        boolean isValid = false;
        if (fstr != null && fstr.length() >= 8) {
            // Takes everything from index six, so only the day of month is compared; year and
            // month are left to checkRegulationMonth, which callers run first.
            String strDay = fstr.substring(6);
            Calendar cal = Calendar.getInstance();
            isValid = (cal.get(Calendar.DAY_OF_MONTH) == Integer.parseInt(strDay));
        }
        return isValid;
    }


    @Override
    public String getAppDirectoryName() {
        return "smartGBOOK_jp_au";
    }
}
