/*
 * A picker screen where the user chooses an area and then a department within it. initViews asks
 * for the area list. The 12059 reply fills the area list and requests the departments of the area
 * at regionIndex, and the 12057 reply fills the department list with numbered names. regionIndex
 * is saved to this activity's preferences in onPause and read back in onResume. Back leaves for
 * the login screen.
 */
package com.melnero.gpad.trade;

import android.content.SharedPreferences;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.util.CommonUtils;
import com.brameria.gpad.R;

public class PadTradeDepartmentPicker extends TradeBaseActivity {
  String[][] areas; private ListView departmentList; String areaKey; String[][] departments; ListView areaList; private ImageButton exitButton; private TextView titleText; int regionIndex = 0; String departmentKey;
  
  /**
   * Prefixes each entry in place with its 1-based position, so ["A","B"] becomes ["1.A","2.B"]. A
   * null array is ignored.
   */
  private static void numberItems(String[] items){
    if(items != null){
      for (int i = 0; i < items.length; i++) {
        String tempString = new StringBuilder(String.valueOf(String.valueOf(i + 1))).append(".").toString();
        items[i] = new StringBuilder(String.valueOf(tempString)).append(items[i]).toString();
      }
    }
  }

  @Override
  protected final void handleMessage(Message message){
    // area list
    if(message.what == 12059) {
        this.areas = (String[][]) message.obj;
        if (this.areas != null && this.areas.length > 0) {
           String[] strings = new String[this.areas.length];
            for (int i = 0; i < this.areas.length; i++) {
                strings[i] = this.areas[i][0];
            }
            ArrayAdapter arrayAdapter = new ArrayAdapter(this, R.layout.textview_area_item, strings);
            this.areaList.setAdapter(arrayAdapter);
            // Clamps a saved index to the last area. For example, index 5 with three areas becomes
            // 2.
            this.regionIndex = Math.min(this.areas.length - 1, this.regionIndex);
            // Column 0 of each area row is its shown name, and column 1 is the key sent with the
            // request.
            this.getAppCore().requestServiceDetails(this.areas[regionIndex][1], this.screenId);
        }
    }
    // department list of the selected area
    else if(message.what == 12057) {
        this.departments=(String[][]) message.obj;
        // A null reply keeps the previous department adapter.
        if(this.departments!=null){
            String[] departmentNames = new String[this.departments.length];
            for (int i=0;i<this.departments.length;i++){
                departmentNames[i]=departments[i][0];
            }
            numberItems(departmentNames);
            ArrayAdapter departmentAdapter=new ArrayAdapter(this,R.layout.textview_department_item,departmentNames);
            this.departmentList.setAdapter(departmentAdapter);
        }
    }
    else super.handleMessage(message);
  }

  @Override
  public final void initViews(){
    super.initViews();
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.setContentView(R.layout.department_picker);
    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    this.exitButton = (ImageButton)this.findViewById(R.id.btn_of_exit);
    this.exitButton.setOnClickListener(new DepartmentPickerCloseListener(this));
    this.titleText = (TextView)this.findViewById(R.id.tv_title);
    this.titleText.setText(TradeSession.getTraderName());
    this.areaList = (ListView)this.findViewById(R.id.area_list_content);
    this.areaList.setOnItemClickListener(new DepartmentItemClickListener(this));
    this.departmentList = (ListView)this.findViewById(R.id.department_list_content);
    this.departmentList.setOnItemClickListener(new DepartmentItemClickListener(this));
    this.getAppCore().requestServiceList(this.screenId);
    CommonUtils.setDialogWidth(this);
  }

  @Override
  public final void refreshData(){
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event){
    // Back returns to the login screen. Other keys get the default handling.
    if(keyCode == KeyEvent.KEYCODE_BACK){
      this.openScreen(PadTradeLoginCenterNew.class);
      this.finish();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onPause(){
    super.onPause();
    // Mode 0 is private access to this activity's own preference file. commit writes
    // synchronously.
    SharedPreferences preferences = this.getPreferences(0);
    SharedPreferences.Editor edit = preferences.edit();
    edit.putInt("regionId", this.regionIndex);
    edit.commit();
  }

  @Override
  public void onResume(){
    super.onResume();
    SharedPreferences preferences = this.getPreferences(0);
    // -1 means nothing has been saved yet, so regionIndex keeps its current value.
    int tempRegionId = preferences.getInt("regionId", -1);
    if(tempRegionId != -1){
      this.regionIndex = tempRegionId;
    }
  }
}
