/*
 * Shows pending special requirements and lets the user approve each one, attach an evidence photo
 * and send them with a comment. initViews wires both lists and the comment box. It then asks the
 * presenter for the recommendation text and, when the profile holds a project, for the
 * requirements; results come back through the onFinished callbacks. rows and requirementsToSave
 * are parallel lists filled in the same order, so a position from an adapter callback edits both.
 * pendingSave and pendingRecommendations keep requests still in flight, so after a 401 for a
 * federated profile they can be resent with a fresh token.
 */
package com.braravia.resilient.digital.modules.requirements

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.CommentsRequirementsAdapter
import com.braravia.resilient.digital.adapters.PICK_IMAGE_REQUEST
import com.braravia.resilient.digital.adapters.RequirementsAndDocumentsAdapter
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.DelegateGetPictureListener
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.Comment
import com.braravia.resilient.digital.models.ParamsRecommendations
import com.braravia.resilient.digital.models.RequestGetRecommendations
import com.braravia.resilient.digital.models.RequestSaveRequirementsSpecial
import com.braravia.resilient.digital.models.RequirementToSave
import com.braravia.resilient.digital.models.RespServiceGetRequirementsSpecial
import com.braravia.resilient.digital.models.RespServiceGetTokens
import com.braravia.resilient.digital.models.RespServiceRecommendations
import com.braravia.resilient.digital.models.RowRequirementsAndDocuments
import com.braravia.resilient.digital.models.TokenManager
import com.braravia.resilient.digital.modules.base.BaseApplication
import com.braravia.resilient.digital.utilities.ImageUtils
import com.braravia.resilient.digital.utilities.PopUpMessage
import com.braravia.resilient.digital.utilities.ProgressUtils
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import com.braravia.resilient.digital.utilities.setOnSingleClickListener

/**
 * Special requirements screen (tenant "lala"): the requirements text, the contractor's pending
 * requirements with their evidence photo, the notes left on them and a comment to send back.
 */
class SpecialRequirementsFmnt : Fragment(), SpecialRequirementsContract.View {

    private val presenter: SpecialRequirementsContract.Presenter = SpecialRequirementsPresenter(this)
    private lateinit var activityParent: AppCompatActivity
    private lateinit var progressUtils: ProgressUtils
    /**
     * Rows the requirements adapter draws; rows[i] always matches requirementsToSave[i].
     */
    private val rows = mutableListOf<RowRequirementsAndDocuments>()
    private val comments = mutableListOf<Comment>()
    /**
     * What the send button submits, one entry per row, holding its approval and evidence.
     */
    private val requirementsToSave = mutableListOf<RequirementToSave>()
    /**
     * Taken from the last requirement in the latest response; stays null until requirements
     * arrive.
     */
    private var idProject: Int? = null
    /**
     * The trimmed comment, or null when blank; the send button is enabled only while this is
     * non-null.
     */
    private var comment: String? = null
    /**
     * Row whose evidence picker opened last, read back in onActivityResult.
     */
    private var evidencePosition = 0
    /**
     * Each of these is set when its request goes out and cleared by its success callback, so
     * onFinishedRefreshToken resends only what has not completed.
     */
    private var pendingSave: RequestSaveRequirementsSpecial? = null
    private var pendingRecommendations: RequestGetRecommendations? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // activityParent must be set here, before initViews and every callback that uses it.
        activityParent = activity as AppCompatActivity
        return inflater.inflate(R.layout.fmnt_special_requirements, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun initViews() {
        progressUtils = ProgressUtils(activityParent)
        val common = AppData.shared.commonContent
        requireView().findViewById<TextView>(R.id.textView_title_special_requirements).text = common?.pendingRequirements
        requireView().findViewById<TextView>(R.id.textView_title_notes).text = common?.notes
        requireView().findViewById<TextInputLayout>(R.id.layout_input_comment).hint = common?.leaveAComment
        requireView().findViewById<Button>(R.id.button_send).text = common?.send

        requireView().findViewById<RecyclerView>(R.id.recycler_view_requirements_special).apply {
            layoutManager = LinearLayoutManager(activityParent)
            adapter = RequirementsAndDocumentsAdapter(activityParent, rows, object : ClickListener {
                override fun onClick(vista: View, posicion: Int) {
                    // A tap flips the row's approval in both lists, and notifyItemChanged redraws
                    // only that row.
                    rows[posicion].selected = !rows[posicion].selected
                    requirementsToSave[posicion].approved = rows[posicion].selected
                    adapter?.notifyItemChanged(posicion)
                }
            }, object : DelegateGetPictureListener {
                override fun getPicture(vista: View?, position: Int) {
                    evidencePosition = position
                    val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    // the fragment's own call: a bare one here would be the RecyclerView's, whose result never reaches this screen
                    this@SpecialRequirementsFmnt.startActivityForResult(Intent.createChooser(intent, null), PICK_IMAGE_REQUEST)
                }
            }, AppData.shared.commonContent?.evidence)
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view_comments).apply {
            layoutManager = LinearLayoutManager(activityParent)
            adapter = CommentsRequirementsAdapter(activityParent, comments, null)
        }

        requireView().findViewById<TextInputEditText>(R.id.input_comment).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // A comment of only spaces counts as none, and without a comment nothing is sent.
                comment = s?.toString()?.trim()?.takeIf { it.isNotEmpty() }
                // Every edit re-evaluates the button. Clearing the box after a save also lands
                // here and disables it.
                performSendButton()
            }
        })
        requireView().findViewById<Button>(R.id.button_send).setOnSingleClickListener {
            // The request is built at tap time, so it carries the current comment and approvals.
            val request = RequestSaveRequirementsSpecial()
            request.idEmployee = AppData.shared.employeeId
            request.idProject = idProject
            request.comment = comment
            request.requirements = requirementsToSave
            pendingSave = request
            presenter.saveRequirementsSpecial(BaseApplication.room, request)
        }
        // Sets the starting disabled state, since comment begins as null.
        performSendButton()

        // Recommendations are requested for the "expressVisit" section with empty params; the
        // answer fills the title and the web view.
        val requestGetRecommendations = RequestGetRecommendations()
        requestGetRecommendations.language = AppData.shared.language
        requestGetRecommendations.section = "expressVisit"
        requestGetRecommendations.params = ParamsRecommendations()
        pendingRecommendations = requestGetRecommendations
        presenter.getRequirements(BaseApplication.room, requestGetRecommendations)
        getRequirementsSpecial()
    }

    private fun getRequirementsSpecial() {
        // A missing, blank or literal "null" project sends no request, so the lists stay empty.
        val project = SharedPreferencesUtils.getProfileData("project").takeUnless { it == null || it == "null" || it.isBlank() }
        if (project != null) {
            presenter.getRequirementsSpecial(BaseApplication.room, AppData.shared.employeeId, project)
        }
    }

    private fun performSendButton() {
        val send = requireView().findViewById<Button>(R.id.button_send)
        send.isEnabled = comment != null
        send.setBackgroundResource(if (comment != null) R.drawable.btn_burple else R.drawable.btn_burple_disabled)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Ignores a cancelled pick, a missing URI, and a position no longer inside rows, e.g.
        // after a reload shrank the list.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == AppCompatActivity.RESULT_OK && uri != null && evidencePosition < rows.size) {
            // The image is decoded and encoded by ImageUtils. If it cannot be decoded as a bitmap,
            // the raw bytes are Base64-encoded instead. Either way evidence is null if the stream
            // cannot be opened.
            val bitmap = activityParent.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
            val evidence = if (bitmap != null) ImageUtils.encoder(bitmap) else activityParent.contentResolver
                .openInputStream(uri)?.use { Base64.encodeToString(it.readBytes(), Base64.DEFAULT) }
            // The name is kept in shared AppData rather than per row, so the latest pick
            // overwrites it.
            AppData.shared.nameEvidence = uri.lastPathSegment
            rows[evidencePosition].evidence = evidence
            requirementsToSave[evidencePosition].evidence = evidence
            requireView().findViewById<RecyclerView>(R.id.recycler_view_requirements_special).adapter?.notifyItemChanged(evidencePosition)
        }
    }

    override fun showProgress() {
        progressUtils.showProgress()
    }

    override fun hideProgress() {
        progressUtils.dismissProgress()
    }

    override fun onFinishedGetRequirements(response: RespServiceRecommendations?) {
        pendingRecommendations = null
        if (response?.riskTitle != null) {
            requireView().findViewById<TextView>(R.id.textView_title_requirements).text = response.riskTitle
        }
        if (response?.recommendations != null) {
            // The styles are inlined ahead of the markup, and the page is handed over
            // Base64-encoded, so loadData gets no raw HTML characters to interpret.
            val html = "<style>${response.recommendationStyles ?: ""}</style>${response.recommendations}"
            requireView().findViewById<WebView>(R.id.webView_requirements)
                .loadData(Base64.encodeToString(html.toByteArray(), Base64.NO_PADDING), "text/html", "base64")
        }
    }

    override fun onFinishedGetRequirementsSpecial(response: RespServiceGetRequirementsSpecial?) {
        // Both lists are rebuilt from scratch, so stale rows and approvals do not survive a
        // reload; a null response empties them.
        rows.clear()
        requirementsToSave.clear()
        response?.data?.requirements?.forEach {
            idProject = it.idProject
            // A null requirement text becomes an empty string, and a null approved flag counts as
            // not approved.
            rows.add(RowRequirementsAndDocuments(it.requirement ?: "", it.approved == true, it.idRequirement, it.evidence))
            requirementsToSave.add(RequirementToSave(it.idRequirement, it.approved == true, it.evidence))
        }
        comments.clear()
        response?.data?.comments?.let { comments.addAll(it) }
        requireView().findViewById<RecyclerView>(R.id.recycler_view_requirements_special).adapter?.notifyDataSetChanged()
        requireView().findViewById<RecyclerView>(R.id.recycler_view_comments).adapter?.notifyDataSetChanged()
    }

    override fun onFinishedSaveRequirementsSpecial() {
        pendingSave = null
        // Clearing the box also resets comment to null through the watcher, which disables the
        // button until a new comment is typed.
        requireView().findViewById<TextInputEditText>(R.id.input_comment).setText("")
        PopUpMessage.showMessage(activityParent, AppData.shared.appContent?.actionSuccessMessageLabel.toString(), "green")
        // Reloads, so the approvals and notes shown match what the server stored.
        getRequirementsSpecial()
    }

    override fun onFinishedRefreshToken(response: RespServiceGetTokens?) {
        // Without a new id token, nothing is retried and no message is shown.
        if (response?.idToken != null) {
            TokenManager.setTokenAuth(response.idToken)
            // Resends whichever requests still have a pending copy, then reloads the requirements.
            pendingRecommendations?.let { presenter.getRequirements(BaseApplication.room, it) }
            pendingSave?.let { presenter.saveRequirementsSpecial(BaseApplication.room, it) }
            getRequirementsSpecial()
        }
    }

    override fun onResponseMessage(t: Int?) {
        // Only a 401 for a federated profile triggers a refresh; any other status, or a 401 for
        // any other profile, shows the retry message.
        if (t == 401 && SharedPreferencesUtils.getProfileData("isFederated")?.toBoolean() == true) {
            presenter.refreshToken()
        } else {
            PopUpMessage.showMessage(activityParent, AppData.shared.commonContent?.pleaseTryAgainLabel.toString(), "red")
        }
    }

    override fun onResponseFailure(throwable: Throwable?) {
        PopUpMessage.showMessage(activityParent, AppData.shared.commonContent?.pleaseTryAgainLabel.toString(), "red")
    }
}
