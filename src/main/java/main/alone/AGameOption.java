/*
 * Game settings panel. SetMakeLayout inflates the option layout into this view and stores the
 * MainAlone activity. Init must run after the view is attached to that activity; it syncs five
 * checkboxes from TempVar flags and installs listeners. Each toggle writes its TempVar flag,
 * records an event through TCAgent and then saves through DBox.Write. The basic and high
 * anti-aliasing boxes are linked so that high quality does not stay on without basic.
 */
package main.alone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tendcloud.tenddata.TCAgent;

import main.box.data.DBox;
import main.org_alone1412738928217.R;
import main.rbrs.TempVar;

public class AGameOption extends RelativeLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private LayoutInflater inflater;
	private MainAlone mainAlone;
	public AGameOption(Context context) {
		super(context);
	}
    public void SetMakeLayout(LayoutInflater layoutInflater, MainAlone mainAloneActivity){
    	inflater = layoutInflater;
     	mainAlone = mainAloneActivity;

    	RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// Only the inner a_gameoptionlayout is added, filling this layout.
		LinearLayout rl = (LinearLayout) inflater.inflate(R.layout.alone_gameoption, null).findViewById(R.id.a_gameoptionlayout);
		addView(rl,rlp);
    }
	public void Init(){  
		TCAgent.onEvent(mainAlone, "进入游戏设置", "游戏设置界面");
		
		((Button)mainAlone.findViewById(R.id.a_gameoptionback)).setOnClickListener(this);
		
		((CheckBox)mainAlone.findViewById(R.id.o_check1)).setChecked(TempVar.IsAntiAlias);
		((CheckBox)mainAlone.findViewById(R.id.o_check1)).setOnCheckedChangeListener(this);
		
		((CheckBox)mainAlone.findViewById(R.id.o_check2)).setChecked(!TempVar.IsUserBitmapFont);
		((CheckBox)mainAlone.findViewById(R.id.o_check2)).setOnCheckedChangeListener(this);
		
		((CheckBox)mainAlone.findViewById(R.id.o_check3)).setChecked(TempVar.IsZoom);
		((CheckBox)mainAlone.findViewById(R.id.o_check3)).setOnCheckedChangeListener(this);
		
		((CheckBox)mainAlone.findViewById(R.id.o_check4)).setChecked(TempVar.IsButtonTwice);
		((CheckBox)mainAlone.findViewById(R.id.o_check4)).setOnCheckedChangeListener(this);
		
		((CheckBox)mainAlone.findViewById(R.id.o_check5)).setChecked(TempVar.IsHighAntiAlias);
		((CheckBox)mainAlone.findViewById(R.id.o_check5)).setOnCheckedChangeListener(this);
		
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.a_gameoptionback){
			// Closes the most recently registered activity and drops it from the shared list.
			TempVar.allActivities.get(TempVar.allActivities.size()-1).finish();
			
			TempVar.allActivities.remove(TempVar.allActivities.size()-1);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(buttonView.getId() == R.id.o_check1){
			TempVar.IsAntiAlias = isChecked;
			TCAgent.onEvent(mainAlone, "抗锯齿", TempVar.IsAntiAlias+"");
			// High-quality anti-aliasing requires basic anti-aliasing to stay on
			if(!TempVar.IsAntiAlias && TempVar.IsHighAntiAlias){
				((CheckBox)mainAlone.findViewById(R.id.o_check1)).setChecked(true);
				TempVar.IsAntiAlias = true;// setChecked from within this listener does not call it again
			}
		}
		else if(buttonView.getId() == R.id.o_check2){
			TempVar.IsUserBitmapFont = !isChecked;
			TCAgent.onEvent(mainAlone, "使用系统字体", (TempVar.IsUserBitmapFont?false:true)+"");
		}
		else if(buttonView.getId() == R.id.o_check3){
			TempVar.IsZoom = isChecked;
			TCAgent.onEvent(mainAlone, "全屏游戏", TempVar.IsZoom+"");
		}
		else if(buttonView.getId() == R.id.o_check4){
			TempVar.IsButtonTwice = isChecked;
			TCAgent.onEvent(mainAlone, "按钮双击", TempVar.IsButtonTwice+"");
		}
		else if(buttonView.getId() == R.id.o_check5){
			TempVar.IsHighAntiAlias = isChecked;
			TCAgent.onEvent(mainAlone, "高级抗锯齿", TempVar.IsHighAntiAlias+"");
			// Turning high quality on also checks the first box. When that box changes state, its
			// listener sets IsAntiAlias too. Turning high quality off leaves the first box as it
			// is.
			if(isChecked){
				((CheckBox)mainAlone.findViewById(R.id.o_check1)).setChecked(true);
			}
		}
		
		// Saves after every change, including the forced re-check of the first box.
		DBox.Write();
		
	}

}
