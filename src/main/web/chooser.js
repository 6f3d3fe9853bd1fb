/* The file chooser of the pptx and docx pages: the plug-in calls analogClick once a page has
   loaded and answers the chooser with the document, whose bytes go to the page's renderer. */
function analogClick() {
    document.getElementById('file').click();
}

function onFileChosen(render) {
    document.getElementById('file').addEventListener('change', function () {
        var reader = new FileReader();
        reader.onload = function () {
            render(reader.result);
        };
        reader.readAsArrayBuffer(this.files[0]);
    });
}
