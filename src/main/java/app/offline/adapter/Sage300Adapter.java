/*
 * Backs a ListView of Sage300KeyCodeModel rows. It shows a select icon on each row whose key code
 * equals the one given at construction. Each row's text is built from up to five labelled field
 * descriptions, with the labels supplied through setFieldLabels. Row views are reused through
 * convertView, and an ItemHolder stored as the view's tag avoids repeated view lookups.
 */
package app.offline.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltenex.R;
import com.seltenex.offline.model.Sage300KeyCodeModel;

import java.util.List;

public class Sage300Adapter extends BaseAdapter{
   private String keyCode;
   private List<Sage300KeyCodeModel> items;
   private Activity activity;
   private LayoutInflater inflater;

   private String desc1,desc2,desc3,desc4,desc5;

   public Sage300Adapter(Activity activity,String keyCode,List<Sage300KeyCodeModel> items){
      this.activity=activity;
      this.keyCode=keyCode;
      this.items=items;
      this.inflater= LayoutInflater.from(activity);
   }

   @Override
   public int getCount() {
      return items==null?0:items.size();
   }

   @Override
   public Sage300KeyCodeModel getItem(int position) {
      return items.get(position);
   }

   @Override
   public long getItemId(int position) {
      return position;
   }

   /**
    * Appends ": " to each label, so callers pass bare label text. Call this before rows are drawn
    * so that each line carries its prefix.
    */
   public void setFieldLabels(String des1,String des2,String des3,String des4,String des5){
      desc1=des1+": ";
      desc2=des2+": ";
      desc3=des3+": ";
      desc4=des4+": ";
      desc5=des5+": ";
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {

      ItemHolder holder;
      // A new view is inflated only when the list has none to reuse; otherwise the holder saved in
      // its tag is read back.
      if(convertView==null){
         holder=new ItemHolder();
         convertView = inflater.inflate(R.layout.offline_sage300_item, null);
         holder.descText=convertView.findViewById(R.id.tv_desc);
         holder.selectIcon=convertView.findViewById(R.id.iv_select);
         convertView.setTag(holder);
      }else{
         holder=(ItemHolder)convertView.getTag();
      }

      Sage300KeyCodeModel item=getItem(position);
      // Compares the given key code with the item's, so more than one row can be marked if key
      // codes repeat.
      if(keyCode.equals(item.getKeycode())){
         holder.selectIcon.setVisibility(View.VISIBLE);
      }else{
         holder.selectIcon.setVisibility(View.GONE);
      }

      // A field line is added only when the field's value is non-empty, but the text shown is that
      // field's description. Only the first line has no leading newline. With fields 1 and 3 set,
      // the text reads label1: desc1, then a newline, then label3: desc3. If field 1 is empty, the
      // text starts with a line break.
      StringBuffer sb=new StringBuffer();
      if(!TextUtils.isEmpty(item.getField1())){
         sb.append(desc1+item.getFielddescription1());
      }
      if(!TextUtils.isEmpty(item.getField2())){
         sb.append("\n"+desc2+item.getFielddescription2());
      }
      if(!TextUtils.isEmpty(item.getField3())){
         sb.append("\n"+desc3+item.getFielddescription3());
      }
      if(!TextUtils.isEmpty(item.getField4())){
         sb.append("\n"+desc4+item.getFielddescription4());
      }
      if(!TextUtils.isEmpty(item.getField5())){
         sb.append("\n"+desc5+item.getFielddescription5());
      }

      holder.descText.setText(sb);
      return convertView;
   }

   class ItemHolder{
      TextView descText;
      ImageView selectIcon;
   }
}
