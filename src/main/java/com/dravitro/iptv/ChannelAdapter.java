/*
 * Shows a list of channel entries in a RecyclerView and turns a tap on a row into either launching
 * another installed app or handing a path to a fixed external component. onCreateViewHolder
 * inflates each row and onBindViewHolder passes it to bindItem. bindItem fills in the title and
 * image and attaches a click listener that calls openChannel. openChannel picks its branch from
 * the shape of the path and uses isAppInstalled to choose between starting the target component
 * and offering its store page. The list and Context given to the constructor are kept and read on
 * every bind and tap.
 */
package com.dravitro.iptv;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Extends the raw RecyclerView.Adapter, so binding receives plain ViewHolders and depends on
 * onCreateViewHolder producing only ChannelViewHolder instances.
 */
public class ChannelAdapter extends RecyclerView.Adapter{

    /**
     * Held by reference, so getItemCount and bindItem always see the list's current contents.
     */
    private List<EncryptedSettings> channels;
    /**
     * Used for Picasso, for starting activities and for building the install dialog, so it must be
     * able to start activities and show dialogs.
     */
    private Context context;

    public ChannelAdapter(List<EncryptedSettings> channels, Context context) {

        this.channels = channels;
        this.context =  context;

    }



    /**
     * Passing null as the parent inflates the row without a parent's layout parameters.
     */
    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        //creo uno nuov o ViewHolder
        View view =
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mylist,null);

        return new ChannelViewHolder(view);
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder is the only place holders are created.
        bindItem((ChannelViewHolder) holder,position);
    }

    public class ChannelViewHolder extends RecyclerView.ViewHolder{

        public ImageView image;
        public TextView  title;
        LinearLayout container;


        public ChannelViewHolder(View itemView) {
            super(itemView);

            // These ids are looked up in the inflated R.layout.mylist row and must exist there for
            // bindItem to work.
            image = itemView.findViewById(R.id.img);
            title = itemView.findViewById(R.id.txtname);
            container = itemView.findViewById(R.id.linearlayout);



        }
    }


    /**
     * The first value is the row title, the second is passed to Picasso for the image, and the third is
     * the tap target read when the click happens.
     */
    public void bindItem(final ChannelViewHolder holder,int position){

        // RecyclerView supplies a position from 0 to getItemCount() - 1.
        final EncryptedSettings channel = channels.get(position);
        holder.title.setText(channel.getTitle());
        // Picasso loads asynchronously and binds the request to the ImageView, so a recycled row
        // shows the new image once it arrives.
        Picasso.with(context).load(channel.getImageUrl()).into(holder.image);

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is read at tap time from the entry captured when the row was bound.
                String path=channel.getPath();

                // Both the text "null" and an empty string mean the row has no target, so the tap
                // does nothing.
                if(!path.equals("null") && !path.equals("")) {
                    openChannel(path);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return channels.size();
    }


    public void openChannel(String path){

        // A path such as "com.foo.player" is treated as a package name to launch, and any other
        // path is passed as an extra to the component named in splash.
        if(path.startsWith("com.")){

            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(path);

            // getLaunchIntentForPackage returns null when the package is missing or has no
            // launcher entry, so its store page is opened instead.
            if(launchIntent == null) {

                try {
                    // The market: scheme needs a store app to handle it, and if starting it
                    // throws, the https store page is opened instead.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + path)));
                } catch (Exception anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+path)));

                }

            }else{
                context.startActivity(launchIntent);
            }



        }

        else {

            Bundle bundle = new Bundle();
            bundle.putString("path", path);
            bundle.putString("name", "iptv");

            Intent intent = new Intent();
            // The component is set explicitly by package and class, so no intent resolution takes
            // place.
            intent.setClassName(splash.targetPackage,splash.targetClass);
            intent.putExtras(bundle);

            // The check runs first because starting an explicit component that is not installed
            // would throw instead of opening anything.
            if(isAppInstalled(splash.targetPackage)) {
                context.startActivity(intent);

            }else{
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(context.getString(R.string.W_error_msg));

                // Back or a tap outside dismisses the dialog with the same effect as No.
                builder.setCancelable(true);

                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {



                            final Intent intent1 = new Intent(Intent.ACTION_VIEW);

                            // Uses the same market-then-https fallback as the package branch
                            // above, here for splash.targetPackage.
                            intent1.setData(Uri.parse("market://details?id=" +splash.targetPackage));
                            try {
                                context.startActivity(intent1);}
                            catch (Exception anfe) {
                                intent1.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + splash.targetPackage));
                                context.startActivity(intent1);
                            }




                    }
                });

                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });


                AlertDialog alert = builder.create();
                alert.show();

            }

        }

    }


    /**
     * Scans every installed application and matches the package name exactly, with case
     * sensitivity, returning false when nothing matches or the list is empty.
     */
    public boolean isAppInstalled(String uri) {
        List<ApplicationInfo> packages;
        PackageManager pm;
        pm = context.getPackageManager();
        packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if(packageInfo.packageName.equals(uri))
                return true;
        }

        return false;
    }

}
