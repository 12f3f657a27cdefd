/*
 * Turns a JSONArray of task objects into list rows, one row per array element. Each row shows the
 * subject, description and creation date of the element at its position.
 */
package com.crm.tigris.tig;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;

public class TaskListAdapter extends BaseAdapter{
    Context context;
    LayoutInflater inflater;
    ImageLoader imageLoader;
    JSONArray items;
    public TaskListAdapter(Activity activity, JSONArray taskListArray) {
        context = activity;
        items = taskListArray;
        imageLoader = new ImageLoader(activity);
         inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The row count follows the array's current length.
        return items.length();
    }

    @Override
    public Object getItem(int position) {
        // Rows are addressed only by position; no item object or stable id is exposed.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call.
        View v = inflater.inflate(R.layout.tasklist_row, null, true);
        TextView TaskListName = (TextView) v.findViewById(R.id.TaskListName);
        TextView TasklistDiscription = (TextView) v.findViewById(R.id.TasklistDiscription);
        TextView TextListDate = (TextView) v.findViewById(R.id.TextListDate);
        TextView TextListPersonName = (TextView) v.findViewById(R.id.TextListPersonName);
        Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
        Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
        Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");
        try {
            // Fields are filled in order. If a key is missing, the JSONException leaves the later
            // fields with their layout text, while the earlier ones are already set.
            TaskListName.setText(items.getJSONObject(position).getString("tasksubject"));
            TasklistDiscription.setText(items.getJSONObject(position).getString("taskdescription"));
            TextListDate.setText(items.getJSONObject(position).getString("createddate"));
            // The person name is the fixed text "name", not a value from the task.
            TextListPersonName.setText("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return v;
    }
}
