/*
 * Backs a ListView of channels, showing each channel's name and a logo downloaded in the
 * background. getView reuses rows through a tagged holder and builds the logo URL from
 * HomeScreen.registrationFields[0], the config entry "chimg" and the channel's logo field. It then
 * starts a ChannelLogoTask for each bind. Each task tags the ImageView with itself, and only the
 * task that is still tagged may set the image, so a slow download cannot land in a row that now
 * shows another channel. Channels without a logo get the default drawable at once.
 */
package adapters2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.net.ConfigLoader;
import invoicemodel.ChannelInfo;
import itp.com.ezybill_selfcare.Activities.HomeScreen;
import itp.com.ezybill_selfcare.R;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

public class ChannelListAdapter extends BaseAdapter {

    Context context;
    int layoutId;
    ArrayList<ChannelInfo> items;
    private LayoutInflater inflater;

    public ChannelListAdapter(Context context, int layoutId, ArrayList<ChannelInfo> items) {
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ChannelViewHolder row;
        if (convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.row_channel_list,null);
            row = new ChannelViewHolder();
            row.nameText = convertView.findViewById(R.id.tv_channelname);
            row.logoView = convertView.findViewById(R.id.igv_channellogo);
            convertView.setTag(row);
        }
        else {
            row = (ChannelViewHolder) convertView.getTag();
        }

        row.nameText.setText(items.get(position).getName());
        // A logo that is null or empty skips the download entirely.
        if (items.get(position).getLogo() != null && !items.get(position).getLogo().equalsIgnoreCase("")){
            String imgurl = null;
            String logoPath = null;

            try {
                logoPath = ConfigLoader.readConfig("chimg", context);
                // If the config read throws, imgurl stays null. The task's URL constructor then
                // throws inside its catch-all, so the row falls back to the default logo.
                imgurl = HomeScreen.registrationFields[0] + logoPath + items.get(position).getLogo();
            } catch (IOException e) {
                e.printStackTrace();
            }

            new ChannelLogoTask(row.logoView).execute(imgurl);
        }
        else {
            // No download of this row's logo is awaited now, so none still running may write here
            row.logoView.setTag(null);
            row.logoView.setImageDrawable(context.getResources().getDrawable(R.drawable.chanell));
        }

        return convertView;
    }


    private class ChannelViewHolder{
        TextView nameText;
        ImageView logoView;
    }

    private class ChannelLogoTask extends AsyncTask<String, Void, Bitmap> {
        ImageView imageView;

        public ChannelLogoTask(ImageView imageView) {
            this.imageView = imageView;
            // The view awaits this download only; a reused view is tagged by its next task
            imageView.setTag(this);
        }

        protected Bitmap doInBackground(String... urls) {
            String imgUrl = urls[0];
            Bitmap logo = null;

            try {
                URL url = new URL(imgUrl);
                // An undecodable stream yields null and any exception is caught, so both cases end
                // with a null logo.
                logo = BitmapFactory.decodeStream(url.openStream());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return logo;
        }

        protected void onPostExecute(Bitmap result) {
            // The view was reused for another channel meanwhile
            if (imageView.getTag() != this)
                return;
            // A null bitmap shows the default channel drawable in place of a logo.
            if (result == null || result.equals("")){
                imageView.setImageResource(R.drawable.chanell);
            }
            else
                imageView.setImageBitmap(result);
        }

    }

}
