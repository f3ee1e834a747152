package avatar.movie.asynctask;

import avatar.movie.activity.BaseActivity;
import avatar.movie.log.LogTag;
import avatar.movie.log.LogUtils;
import avatar.movie.model.MActivity;
import avatar.movie.json.placeholder.Unused;
